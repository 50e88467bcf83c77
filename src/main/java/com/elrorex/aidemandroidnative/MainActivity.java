/*
 * Shares text and images from a Unity game through Android intents, and copies text to the
 * clipboard. Callers reach it through the instance returned by Instance(), and every method works
 * against UnityPlayer.currentActivity. Image sharing decodes a Base64 string to raw bytes and
 * writes them to a fixed file: the external cache for shareTextAndPicture, or the internal cache
 * "shared" folder for shareTextAndFile. It then attaches a Uri for that file to an ACTION_SEND
 * intent. The two image-sharing methods set the context field before their save helpers run, and
 * saveBitmapShared relies on it already being set.
 */
package com.elrorex.aidemandroidnative;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity {

    /**
     * Application context, assigned at the start of each image-sharing method; saveBitmapShared
     * reads it, so it needs one of those methods to have run first.
     */
    private Context context;

    private static MainActivity _instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static MainActivity Instance()
    {
        if ( _instance == null )
            _instance = new MainActivity();
        return _instance;
    }

    public void shareText(String _title,String _message,String _panelTitle)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, _title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, _message);
        // createChooser always shows the system picker titled _panelTitle, even if one app is set
        // as the default handler.
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, _panelTitle));
    }

    public void shareTextAndPicture(String _title,String _message,String _panelTitle,String _textureB64)
    {
        context = UnityPlayer.currentActivity.getApplicationContext();
        // The decoded bytes are written unchanged, so the file holds whatever image format the
        // string carried, whatever its .png name says.
        byte[] _bitmap = decodeImageToByte(_textureB64);
        saveBitmap(_bitmap);
        File _file = getOutputMediaFile();
        if (_file == null) {
            if(Utils.debug)
                Utils.Log("FILE IS NULL");
        }
        // This Uri is only checked and logged; the Uri actually attached is built again below from
        // a fresh File.
        Uri uri = Uri.fromFile(_file);
        if (uri == null) {
            if(Utils.debug)
                Utils.Log("URI IS NULL");
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, _title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, _message);
        // Same fixed path saveBitmap wrote to; if the write failed and the file was deleted,
        // exists() is false and the intent carries only subject and text, with no type set.
        File f = getOutputMediaFile();
        if (f != null)
        {
            if(f.exists() && f.isFile())
            {
                sharingIntent.setType("image/*");
                Uri photoURI;
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", f);
                }
                else {
                    photoURI = Uri.fromFile(f);
                }
                sharingIntent.putExtra(Intent.EXTRA_STREAM,photoURI );
            }
        }
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, _panelTitle));
    }

    public void shareTextAndFile(String _title,String _message,String _panelTitle,String _textureB64)
    {
        context = UnityPlayer.currentActivity.getApplicationContext();
        byte[] _bitmap = decodeImageToByte(_textureB64);

        saveBitmapShared(_bitmap);
        // Rebuilds the path saveBitmapShared wrote: <cache>/shared/image.png.
        File imagePath = new File(context.getCacheDir(), "shared");
        File newFile = new File(imagePath, "image.png");
        // This authority differs from the ".provider" one used above; FileProvider throws
        // IllegalArgumentException if no provider with this authority covers the file.
        String pname = context.getPackageName() +".myfileprovider";
        Uri contentUri = FileProvider.getUriForFile(context, pname, newFile);
        Log.i("FileShare","sharing " + pname);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            // FileProvider derives the type from the file extension, so image.png gives image/png.
            shareIntent.setType(context.getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, _title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, _message);
            UnityPlayer.currentActivity.startActivity(Intent.createChooser(shareIntent,_panelTitle));
        }
    }

    public void shareViaWhatsApp(String _message)
    {
        Intent sharingIntent = new Intent();
        // There is no chooser, so startActivity resolves only if this package is installed;
        // otherwise nothing is shared.
        sharingIntent.setPackage("com.whatsapp");
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, _message);
        sharingIntent.setType("text/plain");
        try {
            UnityPlayer.currentActivity.startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void shareViaSMS(String _message)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(UnityPlayer.currentActivity.getApplicationContext());

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, _message);

            // getDefaultSmsPackage returns null when no default SMS app is set; the intent then
            // stays implicit and any text ACTION_SEND handler can take it.
            if (defaultSmsPackageName != null)
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }

            // There is no ActivityNotFoundException catch here, so a missing handler propagates to
            // the caller.
            UnityPlayer.currentActivity.startActivity(sendIntent);
        }
        else {

            // Before API 19, the SMS app is opened with the MMS/SMS directory type and the message
            // in "sms_body".
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("sms_body",_message);
            UnityPlayer.currentActivity.startActivity(smsIntent);
        }
    }

    Bitmap decodeImage(String image){
        byte[] decodedString = Base64.decode(image, Base64.NO_WRAP);
        // decodeByteArray returns null when the bytes are not a decodable image.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyToClipboard(final String _msg)
    {
        // The clipboard work is posted to the activity's UI thread rather than run on the calling
        // thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                Context _context = UnityPlayer.currentActivity.getApplicationContext();
                // Below API 11 the older setText call is used; from API 11 on, the text goes in as
                // a ClipData with the label "text label".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard2 = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard2.setText(_msg);
                } else {
                    ClipboardManager clipboard2 = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text label", _msg);
                    clipboard2.setPrimaryClip(clip);
                }
            }
        });
    }

    byte[] decodeImageToByte(String image){
        // Base64.decode throws IllegalArgumentException on malformed input; it is not caught, so
        // the share method stops before anything is written.
        byte[] decodedString = Base64.decode(image, Base64.NO_WRAP);
        return decodedString;
    }

    void saveBitmapShared(byte[] _bitmap )
    {
        try {
            File cachePath = new File(context.getCacheDir(), "shared");
            cachePath.mkdirs(); // don't forget to make the directory
            try (FileOutputStream stream = new FileOutputStream(cachePath + "/image.png")) { // overwrites this image every time
                stream.write(_bitmap);
            }
        }
        catch (FileNotFoundException e)
        {
            // When the file cannot be opened nothing is written, and the share that follows still
            // points at image.png, which may hold an earlier image or not exist.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // A failed write leaves no partial image to be shared.
            new File(context.getCacheDir(), "shared/image.png").delete();
            e.printStackTrace();
        }
    }

    void saveBitmap(byte[] _bitmap )
    {
        try
        {
            File _file = getOutputMediaFile();
            // The path is the same fixed name on every call, so each share overwrites the previous
            // picture.
            try (FileOutputStream out = new FileOutputStream(_file)) {
                out.write(_bitmap);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // A failed write leaves no partial image, so only the text is shared.
            getOutputMediaFile().delete();
            e.printStackTrace();
        }
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaFile;    // External cache location
        // getExternalCacheDir returns null when shared storage is unavailable; string
        // concatenation then yields the relative path "null/sharingPicc.png", so writing fails or
        // the file is missing.
        mediaFile = new File(UnityPlayer.currentActivity.getApplicationContext().getExternalCacheDir() + File.separator +"sharingPicc.png");


        return mediaFile;
    }

}

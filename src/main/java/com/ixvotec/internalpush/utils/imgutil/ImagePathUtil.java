/*
 * Hands cloud sections to their parsers and downloads icons. getCloudData reads a section's text
 * and runLoadImageList queues a batch of icon URLs. The single-thread executor runs batches one
 * after another, writing each file to the path getImgLocalPath derives, where the icon filter
 * looks for it. Each download lands in a .tmp file and is renamed only once complete.
 */
package com.ixvotec.internalpush.utils.imgutil;

import android.content.Context;
import android.text.TextUtils;

import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.SystemProperty;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.data.ParseCloudDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片路径与下载: gives the cloud sections to their parsers and downloads their icons, one at a time
 * on a background thread, to files under the app's files dir.
 */
public class ImagePathUtil {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ImagePathUtil sInstance;
    /**
     * One thread, so batches of several sections never download at once, and a batch queued later
     * waits for the earlier ones.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized ImagePathUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePathUtil();
        }
        return sInstance;
    }

    /**
     * 注册解析对象: the pulled cloud config is at hand already (CommonConfig reads it from disk), so
     * the parser parses its section and starts its icon downloads at once.
     */
    public void addImgPathObject(ParseCloudDataBase parser) {
        parser.startAsynPreLoadImg();
    }

    /**
     * 图标的本地路径: files/SECTION/MD5-of-the-URL, or null for an empty URL.
     */
    public static String getImgLocalPath(Context context, String section, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Hashing the URL gives the same file name for the same URL on every run, so a finished
        // icon is found again.
        return new File(new File(context.getFilesDir(), section), SystemProperty.MD5(url)).getPath();
    }

    /**
     * 获取云端配置中的一段
     * @param functionType 云端功能类型; the stand-in's config holds only this one function, so the
     *                     section name alone finds the data
     * @return the section's text, "" when there is none
     */
    public String getCloudData(int functionType, String section) {
        // Only the section name is looked up; a missing section gives "", which parseData treats
        // as no items.
        return CommonConfig.getInstanse().getString(section, "");
    }

    /**
     * 下载图标 (file: and http: addresses) to the files getImgLocalPath names, skipping those already
     * there, on the background thread; afterwards onDone, if not null, runs on that thread.
     */
    public void runLoadImageList(final String section, final List<String> urls, final Runnable onDone) {
        // Read on the calling thread; InternalPushManager.mContext must be set before queuing, or
        // getFilesDir fails on the background thread.
        final Context context = InternalPushManager.mContext;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    String path = getImgLocalPath(context, section, url);
                    // Existing files are skipped. Only a finished rename creates a file under this
                    // name, so a skipped file is a whole one.
                    if (path != null && !new File(path).exists()) {
                        download(url, new File(path));
                    }
                }
                // onDone runs even when some downloads failed, so it must check the files itself.
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }

    /**
     * Writes to a temporary file first, so a broken download never looks like a downloaded icon.
     */
    private static void download(String url, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        // Creates the section's folder if needed.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            CMLog.e("internal_push", "icon download failed: " + url + " " + e);
            tmp.delete();
            return;
        }
        // The rename comes only after both streams are closed, so the final file is complete.
        tmp.renameTo(file);
    }
}

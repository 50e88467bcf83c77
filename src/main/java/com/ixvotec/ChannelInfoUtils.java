/*
 * Works out the app's channel and child-channel identifiers by trying, in order, a stored
 * preference, a one-line asset, an SDK constant and a fixed default, and stores the result so
 * later calls end at the preference read. Both getters share one private helper that reads the
 * first line of an asset. getOriginaChannel is separate: it reads CHANNELID from the "common"
 * section of an INI-style asset, caches it under its own key, and initializes
 * SharePreferenceHelper itself before reading.
 */
package com.ixvotec;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.IniResolver;
import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static-only helper; the private constructor blocks instantiation. Every public method except
 * getOriginaChannel is synchronized on the class, so a getter's read-resolve-write sequence cannot
 * interleave with a setter.
 */
public class ChannelInfoUtils {
    /**
     * Preference key for the value cached by getOriginaChannel, kept apart from key_channel_id.
     */
    private static final String ORIGINAL_CHANNEL="original_channel";
    private ChannelInfoUtils() {

    }

    /**
     * 改方法只获取一次
     */
    public synchronized static String getChannelId(Context context) {
        // An empty stored value counts as unset. The lookup order is the stored value, then the
        // first line of asset "cn", then IxvoTecSDK.KINFOC_CHANNELID, then "gp".
        String channel = SharePreferenceHelper.getString("key_channel_id", "");
        CMLog.d("CampaignTrack", "ChannelInfoUtils.getChannelId  channel of SharePreference:"+channel);
        if (TextUtils.isEmpty(channel)) {
            channel = readAssetsFileLineString(context, "cn");
            CMLog.d("CampaignTrack", "ChannelInfoUtils.getChannelId  channel of Assets cn file:" + channel);
            if (TextUtils.isEmpty(channel)) {
               if(!TextUtils.isEmpty(IxvoTecSDK.KINFOC_CHANNELID)){
                   channel=IxvoTecSDK.KINFOC_CHANNELID;
               }else{
                   channel = "gp";
               }
            }
            // Storing the resolved value, even the "gp" fallback, means later calls return it
            // straight from preferences, so an asset or SDK value added afterwards is not picked
            // up until the stored value is cleared or overwritten.
            setChannelId(channel);
        }
        CMLog.d("CampaignTrack", "ChannelInfoUtils.getChannelId  channel of final:"+channel);
        return channel;
    }

    /**
     * Overwrites the cached channel. Storing an empty string makes the next getChannelId resolve
     * again, since an empty value counts as unset.
     */
    public synchronized static void setChannelId(String channelId) {
        SharePreferenceHelper.setString("key_channel_id", channelId);
    }


    /**
     * 改方法只获取一次
     */
    public synchronized static String getChildChannelId(Context context) {
        // Same order as getChannelId, using asset "cn2", IxvoTecSDK.KINFOC_CHILD_CHANNELID and
        // finally "0".
        String childChannel = SharePreferenceHelper.getString("key_app_child_channel_id", "");
        CMLog.d("CampaignTrack", "ChannelInfoUtils.getChildChannelId  childChannel of SharePreference:"+childChannel);
        if (TextUtils.isEmpty(childChannel)) {
            childChannel = readAssetsFileLineString(context, "cn2");
            CMLog.d("CampaignTrack", "ChannelInfoUtils.getChildChannelId  childChannel of Assets cn2 file:" + childChannel);
            if (TextUtils.isEmpty(childChannel)) {
                if(!TextUtils.isEmpty(IxvoTecSDK.KINFOC_CHILD_CHANNELID)){
                    childChannel=IxvoTecSDK.KINFOC_CHILD_CHANNELID;
                }else{
                    childChannel ="0";
                }
            }
            // As in getChannelId, the fallback "0" is stored too, so it sticks for later calls.
            setChildChannelId(childChannel);
        }
        CMLog.d("CampaignTrack", "ChannelInfoUtils.getChildChannelId  childChannel of final:"+childChannel);
        return childChannel;
    }

    public synchronized static void setChildChannelId(String channelId) {
        SharePreferenceHelper.setString("key_app_child_channel_id", channelId);
    }

    /**
     * Returns the first line of the asset, trimmed, or null when there is no AssetManager, the
     * asset cannot be opened, or any exception occurs. Example: content "  abc  \nxyz" gives
     * "abc". A line of only spaces trims to "", which callers treat the same as null. An empty
     * file gives null from readLine.
     */
    private static  String readAssetsFileLineString(Context context, String filename){
        try {
            AssetManager am = context.getAssets();
            if(am==null){return null;}
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader( am .open(filename)));
            try {
                String s =localBufferedReader.readLine();
                if(!TextUtils.isEmpty(s)) {
                    s=s.trim();
                }
                return s  ;
            } finally {
                // Closing the BufferedReader in finally also closes the asset stream beneath it,
                // even when readLine throws.
                localBufferedReader.close();
            }
        } catch (IOException e) {
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the cached original channel if it is non-empty; otherwise it parses
     * cmplaysdkcfg.dat. The init call comes first so the preference read works even when no other
     * code has initialized the helper.
     */
    public static String getOriginaChannel(Context mContext) {
        SharePreferenceHelper.init(mContext);
        String key   =SharePreferenceHelper.getString(ORIGINAL_CHANNEL,"");
        if(TextUtils.isEmpty(key)) {
            IniResolver iniResolver = new IniResolver();
            AssetManager assertManager = mContext.getAssets();

            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            // Stays "" if opening or parsing fails. In that case nothing is stored, so the next
            // call tries the asset again.
            String value = "";
            try {
                inputStream = assertManager.open("cmplaysdkcfg.dat");
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                iniResolver.load(inputStreamReader);
                value = iniResolver.getStringValue("common", "CHANNELID");
                // Stored only after a successful parse, so later calls skip the asset unless the
                // stored value is empty.
                SharePreferenceHelper.setString(ORIGINAL_CHANNEL, value);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // any other failure falls back to the value read so far
            } finally {
                // The reader is closed before the raw stream, and close failures are ignored so
                // they cannot replace the result.
                try {
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
            }
            key=value;
        }
        return key;
    }
}

/*
 * Static bridge between the game and Firebase Analytics and Remote Config. doFetchFireBaseConfig,
 * called from AppActivity.onCreate, creates the two shared static handles, ties analytics
 * collection to GDPR consent and starts an asynchronous config fetch. While those handles are
 * null, the typed getters return the caller's default and the event methods drop their events. The
 * event methods turn numeric codes into event names and string parameters through the
 * EnumAnalytics tables.
 */
package com.ixvotec.dancingline.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.policy.gdpr.GDPRController;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseUtils {

    /**
     * Both handles stay null until doFetchFireBaseConfig finds an initialized FirebaseApp, and the
     * other methods check them before use.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static final String TAG = "FirbaseUtils";

    /**
     * 获取远程服务器Firebase参数值
     */
    public static long getFirebaseRConfigLongValue(String key, long defaultvalue)
    {
        if (null != mFirebaseRemoteConfig)
        {
            // Registers the caller's default for this key, so the getter returns it when no
            // fetched value is active for the key; a default of 30 with nothing active returns 30.
            // The string, double and boolean getters below work the same way.
            HashMap<String, Object> map = new HashMap<>();
            map.put(key, defaultvalue);
            mFirebaseRemoteConfig.setDefaults(map);
            Log.d(TAG, "getLongValue key=" + key + mFirebaseRemoteConfig.getLong(key));
            defaultvalue = mFirebaseRemoteConfig.getLong(key);
        }
        return defaultvalue;
    }

    /**
     * 获取远程服务器Firebase参数值
     */
    public static String getFirebaseRConfigStringValue(String key, String defaultvalue)
    {
        if (null != mFirebaseRemoteConfig)
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put(key, defaultvalue);
            mFirebaseRemoteConfig.setDefaults(map);
            Log.d(TAG, "getStringValue key=" + key + mFirebaseRemoteConfig.getString(key));
            defaultvalue = mFirebaseRemoteConfig.getString(key);
        }
        return defaultvalue;
    }

    /**
     * 获取远程服务器Firebase参数值
     */
    public static double getFirebaseRConfigDoubleValue(String key, double defaultvalue)
    {
        if (null != mFirebaseRemoteConfig)
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put(key, defaultvalue);
            mFirebaseRemoteConfig.setDefaults(map);
            Log.d(TAG, "getDoubleValue key=" + key + mFirebaseRemoteConfig.getString(key));
            defaultvalue = mFirebaseRemoteConfig.getDouble(key);
        }
        return defaultvalue;
    }

    public static boolean getFirebaseRConfigBooleanValue(String key, boolean defaultvalue)
    {
        if (null != mFirebaseRemoteConfig)
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put(key, defaultvalue);
            mFirebaseRemoteConfig.setDefaults(map);
            Log.d(TAG, "getBooleanValue key=" + key + mFirebaseRemoteConfig.getBoolean(key));
            defaultvalue = mFirebaseRemoteConfig.getBoolean(key);
        }
        return defaultvalue;
    }

    /**
     * Firebase 统计上报
     * @param scene  AD场景
     * @param scene1  AD子场景
     * @param action  操作type
     * @param failure  失败原因
     */
    public static void doFirebaseEvent(int scene,int scene1,int mediation_type,int retry_show,int action,int ad_source,int commercial,int failure,int remove_ads,int reserve1,int reserve2,String reserve3,String reserve4,String cid,String completion,String uptime2,String player_time,String network)
    {
        Log.d(TAG, "doFirebaseEvent action=" + action + "  network=" + network + " scene=" + scene + " scene1=" + scene1+ " reserve3=" + reserve3 + "failure=" + failure + "scene1=" + scene1);
        if (mFirebaseAnalytics != null)
        {
            String Event_action = EnumAnalyticsAction.getValu(action);
            String Value_network = EnumAnalyticsNetWork.getValu(network);
            String Value_scene = EnumAnalyticsScene.getValu(scene);
            String Value_failure = "null";
            String Value_reserve3 = reserve3;
            // The sub-scene is not looked up in any table, only prefixed, so 3 becomes
            // DL_SCENE1_3.
            String Value_scene1 = "DL_SCENE1_" + scene1;



            // An action code missing from EnumAnalyticsAction maps to "null", and the method
            // returns without logging anything.
            if(TextUtils.equals(Event_action,"null") || TextUtils.isEmpty(Event_action))
            {
                return;
            }

            // The failure label depends on both failure and action. For example, action 10 with
            // failure 2 logs event DL_AD_showfailed with failure DL_AD_RVnofill, while pairs with
            // no match, and failure 3, keep the string "null".
            switch (failure)
            {
                case 1:
                    if(action == 5)
                    {
                        Value_failure = "DL_AD_no_fill";
                    }else if(action == 10)
                    {
                        Value_failure = "DL_AD_loading";
                    }
                    break;
                case 2:
                    if(action == 5)
                    {
                        Value_failure = "DL_AD_network_error";
                    }else if(action == 10)
                    {
                        Value_failure = "DL_AD_RVnofill";
                    }
                    break;
                case 3:
                    break;
                case 4:
                    if(action == 5)
                    {
                        Value_failure = "DL_AD_other_failure";
                    }
                    break;
                default:
                    break;
            }


            // These five string parameters are what reach Firebase; network, scene and failure
            // carry the string "null" when they are not mapped.
            Bundle params = new Bundle();
            params.putString("network", Value_network);
            params.putString("scene",Value_scene);
            params.putString("reserve3",Value_reserve3);
            params.putString("failure", Value_failure);
            params.putString("scene1", Value_scene1);
            mFirebaseAnalytics.logEvent(Event_action, params);
        }
    }

    /**
     * conversion 事件
     * @param scene     AD场景
     * @param scene1     AD子场景
     */
    public static void doFirebaseConversionEvent(int scene,int scene1,int network,String reserve3,int duringTime)
    {
        Log.d(TAG, "doFirebaseConversionEvent scene=" +scene+ "  scene1=" +scene1+ "  network=" +network+ "  reserve3=" +reserve3 + " duringTime=" + duringTime);
        if (mFirebaseAnalytics != null)
        {
            String Event_name = "conversion";
            // network arrives as an int here and is turned into the string key the network table
            // expects, so 3 maps to wifi.
            String Value_network = EnumAnalyticsNetWork.getValu(String.valueOf(network));
            String Value_scene = EnumAnalyticsScene.getValu(scene);
            String Value_reserve3 = reserve3;
            String Value_scene1 = "DL_SCENE1_" + scene1;
            String Value_during_time = String.valueOf(duringTime);

            Bundle params = new Bundle();
            params.putString("network", Value_network);
            params.putString("scene",Value_scene);
            params.putString("scene1",Value_scene1);
            params.putString("reserve3",Value_reserve3);
            // duringTime is sent as text under back_time, so 12 becomes "12".
            params.putString("back_time",Value_during_time);
            Log.d(TAG, "doFirebaseConversionEvent logEvent->   scene=" + Value_scene + " network=" + Value_network+ " scene1="+ Value_scene1+" reserve3=" + Value_reserve3+" during_time="+ Value_during_time);
            mFirebaseAnalytics.logEvent(Event_name, params);
        }
    }

    /**
     * 自定义事件
     */
    public static void doFirebaseCustomEvent(String name,String paramjson)
    {
        System.out.println("Firebase java run name=" + name + "  paramjson=" + paramjson);
        if (mFirebaseAnalytics != null){
            try {
                // An empty or null paramjson logs nothing, and malformed JSON throws into the
                // catch below, which also logs no event.
                if(!TextUtils.isEmpty(paramjson))
                {
                    JSONObject jsonObject = new JSONObject(paramjson);
                    Bundle params = new Bundle();

                    Iterator keys = jsonObject.keys();
                    Object key;
                    while(keys.hasNext()){
                        key = keys.next();
                        Object value = jsonObject.get((String) key);
                        // Every JSON value is sent as its string form: a number or boolean as
                        // written, JSON null as "null".
                        params.putString((String)key, String.valueOf(value));
                    }

                    mFirebaseAnalytics.logEvent(name, params);
                    Log.d(TAG, "doFirebaseCustomEvent   eventName:"+name +" paramsJson="+paramjson + "   params:" +params.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void doFetchFireBaseConfig(Activity mActivity)
    {
        // Creates the default FirebaseApp only when none exists; if there is still none
        // afterwards, both handles stay null.
        if (FirebaseApp.getApps(mActivity).isEmpty()) {
            FirebaseApp.initializeApp(mActivity);
        }

        if (!FirebaseApp.getApps(mActivity).isEmpty())
        {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(GDPRController.checkIfGDPRAgreed(mActivity));

            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            // The Play services status is only logged; the steps below do not depend on it.
            int status = api.isGooglePlayServicesAvailable(mActivity);

            Log.d(TAG, "doFetchFireBaseConfig status" + status);

            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false).build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            // Fetches with a 3600-second cache expiry. Fetched values reach the getters only after
            // activateFetched runs on success, so earlier calls see defaults or previously
            // activated values; a failure is only logged.
            mFirebaseRemoteConfig.fetch(3600L).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (mFirebaseRemoteConfig != null)
                    {
                        mFirebaseRemoteConfig.activateFetched();
                    }
                    Log.d(TAG, "doFetchFireBaseConfig onSuccess");
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d(TAG, "doFetchFireBaseConfig onFailure");
                        }
                    });
        }
    }

}

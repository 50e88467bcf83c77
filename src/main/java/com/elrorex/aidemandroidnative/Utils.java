/*
 * Sends the plug-in's debug messages to the Android log under one shared tag.
 */
package com.elrorex.aidemandroidnative;

/**
 * Debug logging of the native share plug-in.
 */
public class Utils {
    public static boolean debug = true;

    public static void Log(String msg) {
        android.util.Log.d("AidemNative", msg);
    }
}

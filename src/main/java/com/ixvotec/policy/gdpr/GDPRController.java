/*
 * Reads the stored consent flag from its own preferences file, apart from SharePreferenceHelper's
 * file.
 */
package com.ixvotec.policy.gdpr;

import android.content.Context;

/**
 * The user's GDPR consent as stored on the device: the boolean "gdpr_agreed" of the preferences
 * file "gdpr_policy", false until the user has agreed.
 */
public class GDPRController {
    public static final String PREFS_NAME = "gdpr_policy";
    public static final String KEY_AGREED = "gdpr_agreed";

    public static boolean checkIfGDPRAgreed(Context context) {
        // Only reads; nothing here writes the flag, and a missing file or key reads as not agreed.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }
}

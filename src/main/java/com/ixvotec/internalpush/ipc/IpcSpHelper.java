/*
 * Singleton that reads booleans stored as text in the shared preferences through
 * SharePreferenceHelper.
 */
package com.ixvotec.internalpush.ipc;

import com.ixvotec.internalpush.utils.SharePreferenceHelper;

/**
 * 配置读取助手: values of the shared preferences, read through SharePreferenceHelper.
 */
public class IpcSpHelper {
    private static final IpcSpHelper sInstance = new IpcSpHelper();

    public static IpcSpHelper getInstance() {
        return sInstance;
    }

    /**
     * A boolean kept as the text "true" or "false"; def when there is none.
     */
    public boolean sp_getBooleanValue(String key, boolean def) {
        String value = SharePreferenceHelper.getString(key, null);
        // Boolean.parseBoolean is true only for "true" in any letter case, so any other stored
        // text reads as false, not as def.
        return value == null ? def : Boolean.parseBoolean(value);
    }
}

package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, not the real SDK. The config server can't be had: fetch
 * reads the server's answer from a local JSON object file, named by the system property
 * "firebase.remoteconfig.file" (default "remote_config.json" in the working directory), and fails
 * when there is none. Fetched values take effect only after activateFetched; until then, and for
 * keys not fetched, the defaults answer.
 */
public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mFetched;
    private Map<String, String> mActive = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /**
     * Ignores the settings, which the real SDK applies.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            mDefaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Ignores the cache expiration, so every call reads the file again; the real SDK answers from
     * its cache while the cached values are younger than the expiration.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        File file = new File(System.getProperty(FILE_PROPERTY, "remote_config.json"));
        try {
            if (!file.isFile()) {
                throw new FileNotFoundException("no remote config at " + file.getAbsolutePath());
            }
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, json.getString(key));
            }
            mFetched = fetched;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean activateFetched() {
        if (mFetched == null) {
            return false;
        }
        mActive = mFetched;
        mFetched = null;
        return true;
    }

    private String value(String key) {
        String value = mActive.get(key);
        return value != null ? value : mDefaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    public boolean getBoolean(String key) {
        // Here only "true", in any case, counts as true; the real SDK also accepts values such as
        // 1, yes and on.
        return Boolean.parseBoolean(getString(key));
    }
}

// Stand-in for the cloud-config client (com.ijinshan.cloudconfig), not the real SDK.
package com.ijinshan.cloudconfig.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The config server can't be reached from this build, so the pulled config is a local JSON file:
 * the path in system property "cloudconfig.file", else "cloudconfig.json" in the working directory.
 * It holds one JSON object; the file is read on every call, so a changed file is seen at once.
 */
public class CommonConfig {
    private static final CommonConfig sInstance = new CommonConfig();

    public static CommonConfig getInstanse() {
        return sInstance;
    }

    /**
     * A key's value: a string as it is, any other JSON value (an array, a number ...) as its JSON
     * text; def when the file, the key or the value is missing.
     */
    public String getString(String key, String def) {
        Object value = null;
        try {
            value = new JSONObject(new String(Files.readAllBytes(getFile().toPath()), "UTF-8")).opt(key);
        } catch (IOException | JSONException e) {
            // No config pulled: every key has its default.
        }
        return value == null || value == JSONObject.NULL ? def : value.toString();
    }

    /**
     * Where the config was pulled from: the file's address.
     */
    public String getConfigUrl() {
        return getFile().toURI().toString();
    }

    private static File getFile() {
        return new File(System.getProperty("cloudconfig.file", "cloudconfig.json"));
    }
}

/*
 * Parses ini text into a two-level map from section name to key-value pairs. load can be called
 * more than once and merges into the same map, which getStringValue reads from.
 */
package com.ixvotec.base.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini file: "[section]" lines open a section, "key=value" lines fill it, and lines
 * starting with ';' or '#' are comments. Keys and values are trimmed.
 */
public class IniResolver {
    private final Map<String, Map<String, String>> mSections = new HashMap<>();

    public void load(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        Map<String, String> section = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            // A header that names an existing section reopens it, so repeated sections merge and
            // later keys overwrite earlier ones.
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim();
                section = mSections.get(name);
                if (section == null) {
                    section = new HashMap<>();
                    mSections.put(name, section);
                }
            } else if (section != null && line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    /**
     * The value, or null when the section or key is missing.
     */
    public String getStringValue(String section, String key) {
        Map<String, String> values = mSections.get(section);
        return values == null ? null : values.get(key);
    }
}

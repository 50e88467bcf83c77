/*
 * Formats a millisecond timestamp as text. A new formatter per call means no instance is shared
 * between threads, and Locale.US keeps digits and names in English.
 */
package com.ixvotec.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * The time in this device's time zone, in the given SimpleDateFormat pattern.
     */
    public static String getDateFormatNormal(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeInMillis));
    }
}

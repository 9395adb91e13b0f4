/*
 * Formats epoch milliseconds with a new formatter on each call, using the device's default locale
 * and time zone, so the output depends on device settings.
 */
package com.tool.vector.messenger.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** A time in milliseconds as a readable date and time, e.g. "2026-12-16 09:30". */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}

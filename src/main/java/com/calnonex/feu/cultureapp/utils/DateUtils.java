/*
 * Reports the default time zone's current UTC offset, converts millisecond spans to coarser units,
 * and reformats date strings from one SimpleDateFormat pattern to another. The offset helpers all
 * read the zone in DEFAULT, and the hour variants run the millisecond result through toHours.
 */
package com.calnonex.feu.cultureapp.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Read once when the class loads; every offset below is computed against this zone.
     */
    private static final TimeZone DEFAULT = TimeZone.getDefault();

    public static long getTimeZoneOffset() {
        return getTimeZoneOffset(true);
    }

    public static long getTimeZoneOffset(boolean includeDST) {
        // Savings are subtracted only when includeDST is false and daylight time is in effect now,
        // giving the standard offset. Example: a UTC+1 zone in summer has getOffset 7,200,000 ms,
        // minus 3,600,000 leaves 3,600,000.
        final long dstSavings = (!includeDST && DEFAULT.inDaylightTime(new Date()) ? DEFAULT
                .getDSTSavings() : 0);
        return DEFAULT.getOffset(System.currentTimeMillis()) - dstSavings;
    }

    public static long getTimeZoneOffsetHours() {
        return toHours(getTimeZoneOffset());
    }

    public static long getTimeZoneOffsetHours(boolean includeDST) {
        return toHours(getTimeZoneOffset(includeDST));
    }

    public static long toSeconds(long millis) {
        return millis / 1000;
    }

    public static long toMinutes(long millis) {
        return millis / (1000 * 60);
    }

    /**
     * Integer division truncates toward zero, so an offset of -5,400,000 ms (UTC-1:30) gives -1,
     * not -2.
     */
    public static long toHours(long millis) {
        return millis / (1000 * 60 * 60);
    }

    public static long toDays(long millis) {
        return millis / (1000 * 60 * 60 * 24);
    }

    /**
     * Both formats use the English locale, so month and day names are parsed and written in
     * English whatever the device locale. A parse failure, or any other exception, is logged and
     * null is returned, so callers must handle null.
     */
    public static String changeDateFormat(String sourceDate, String inputFormatString, String requiredFormatString) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormatString, Locale.ENGLISH);
        SimpleDateFormat requiredDateFormat = new SimpleDateFormat(requiredFormatString, Locale.ENGLISH);

        try {
            Date dateObj = inputDateFormat.parse(sourceDate);
            return requiredDateFormat.format(dateObj);
        } catch (Exception e) {
            Log.d("TEST", "********** ERROR @ VibeGUIUtility.changeDateFormat() **********");
            e.printStackTrace();
            return null;
        }
    }
}

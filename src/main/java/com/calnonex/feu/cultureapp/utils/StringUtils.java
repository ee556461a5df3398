/*
 * Formats numbers, durations and coordinates into strings, and joins arrays with the ";"
 * separator. Numeric and coordinate formatting go through formatUrl with the English locale, while
 * the duration patterns come from string resources read when the class first loads, so FeuApp's
 * resources must be available before this class is touched.
 */
package com.calnonex.feu.cultureapp.utils;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.calnonex.feu.feuculturalapp.R;

import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

public class StringUtils {

    /**
     * Lowercases only the first character, so "Name" gives "name"; an empty string makes substring
     * throw.
     */
    public static String toCamelCase(String value) {
        return value.substring(0, 1).toLowerCase() + value.substring(1);
    }

    public static boolean isEmpty(CharSequence value) {
        // Whitespace-only text counts as empty, unlike TextUtils.isEmpty.
        return value == null || TextUtils.getTrimmedLength(value) == 0;
    }

    public static String formatUrl(String format, Object... args) {
        // The English locale keeps '.' as the decimal separator whatever the device locale, so 1.5
        // is written "1.5", never "1,5".
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String formatDouble(double value) {
        // %f always writes six decimals: 2.5 becomes "2.500000".
        return formatUrl(FORMAT_DOUBLE, value);
    }

    public static String formatTime(long time) {
        // Each field is cut to its own range. Example: 3,725,000 ms gives h 1, m 62 % 60 = 2, s
        // 3725 % 60 = 5, so the hours pattern is used with arguments 1, 2, 5.
        final long h = time / (1000 * 60 * 60);
        final long m = time / (1000 * 60) % 60;
        final long s = time / 1000 % 60;

        return h > 0 ? String.format(FORMAT_HOURS, h, m, s) : String.format(FORMAT_MINUTES, m, s);
    }

    public static String formatTimeLong(long time) {
        // Both values are rounded rather than truncated, and the hours pattern wins once h reaches
        // 1. Example: 1,800,000 ms is 0.5 h, which rounds to 1, while 1,700,000 ms gives h 0 and m
        // round(28.3) = 28.
        final long h = Math.round(time / (double) (1000 * 60 * 60));
        final long m = Math.round(time / (double) (1000 * 60));

        return h > 0 ? String.format(FORMAT_HOURS_LONG, h) : String.format(FORMAT_MINUTES_LONG, m);
    }

    public static String formatCoordinates(LatLng coordinates) {
        return formatCoordinates(coordinates, FORMAT_SEPARATOR);
    }

    public static String formatCoordinates(LatLng coordinates, String separator) {
        return formatCoordinates(coordinates.latitude, coordinates.longitude, separator);
    }

    public static String formatCoordinates(Location coordinates) {
        return formatCoordinates(coordinates, FORMAT_SEPARATOR);
    }

    public static String formatCoordinates(Location coordinates, String separator) {
        return formatCoordinates(coordinates.getLatitude(), coordinates.getLongitude(), separator);
    }

    public static String formatCoordinates(double latitude, double longitude) {
        return formatCoordinates(latitude, longitude, FORMAT_SEPARATOR);
    }

    public static String formatCoordinates(double latitude, double longitude, String separator) {
        // Example: 51.5 and -0.12 with the default separator give "51.500000;-0.120000".
        return formatUrl(FORMAT_DOUBLE + separator + FORMAT_DOUBLE, latitude, longitude);
    }

    public static String join(Object[] values) {
        // The commons-lang join writes null elements as empty text and returns null for a null
        // array.
        return org.apache.commons.lang3.StringUtils.join(values, FORMAT_SEPARATOR);
    }

    public static String join(String[] values) {
        return join((Object[]) values);
    }

    public static String join(int[] values) {
        // ArrayUtils.toObject boxes the primitives so they go through the same Object[] join; the
        // float and double overloads below work the same way.
        return join(ArrayUtils.toObject(values));
    }

    public static String join(float[] values) {
        return join(ArrayUtils.toObject(values));
    }

    public static String join(double[] values) {
        return join(ArrayUtils.toObject(values));
    }

    /**
     * These resource reads run during static initialization, so a failure here surfaces as an
     * error on the first use of any StringUtils method.
     */
    private static final String FORMAT_HOURS = ResourcesUtils.getString(R.string.format_hours);

    private static final String FORMAT_HOURS_LONG = ResourcesUtils.getString(R.string.format_hours_long);

    private static final String FORMAT_MINUTES = ResourcesUtils.getString(R.string.format_minutes);

    private static final String FORMAT_MINUTES_LONG = ResourcesUtils.getString(R.string.format_minutes_long);

    private static final String FORMAT_DOUBLE = "%f";

    private static final String FORMAT_SEPARATOR = ";";
}

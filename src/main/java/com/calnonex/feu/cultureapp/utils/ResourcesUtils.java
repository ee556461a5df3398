/*
 * Fetches app resources through FeuApp's Resources object, either by numeric id or by name. Each
 * by-name method resolves the name with getId under the matching Type and then calls the by-id
 * method, so a name that matches nothing reaches Resources with id 0.
 */
package com.calnonex.feu.cultureapp.utils;

import android.graphics.drawable.Drawable;

import com.calnonex.feu.cultureapp.app.FeuApp;

public class ResourcesUtils {

    /**
     * Looks a resource up by name at runtime. The lowercased enum name is the resource type, so
     * Dimen gives "dimen"; Boolean gives "bool". Returns 0 when nothing matches.
     */
    public static int getId(final String name, final Type type) {
        return FeuApp.getAppResources().getIdentifier(name, type == Type.Boolean ? "bool" : type.name().toLowerCase(), FeuApp.getAppPackageName());
    }

    public static String getString(final int id) {
        // Resources throws Resources.NotFoundException for an id that does not exist, including
        // the 0 that getId returns for an unknown name.
        return FeuApp.getAppResources().getString(id);
    }

    public static String getString(final String name) {
        return getString(getId(name, Type.String));
    }

    public static int getInteger(final int id) {
        return FeuApp.getAppResources().getInteger(id);
    }

    public static int getInteger(final String name) {
        return getInteger(getId(name, Type.Integer));
    }

    public static boolean getBoolean(final int id) {
        return FeuApp.getAppResources().getBoolean(id);
    }

    public static boolean getBoolean(final String name) {
        return getBoolean(getId(name, Type.Boolean));
    }

    public static int getColor(final int id) {
        return FeuApp.getAppResources().getColor(id);
    }

    public static int getColor(final String name) {
        return getColor(getId(name, Type.Color));
    }

    public static Drawable getDrawable(final int id) {
        final Drawable drawable = FeuApp.getAppResources().getDrawable(id);
        // Bounds are set to the intrinsic size so the drawable can be drawn or placed, for example
        // with setCompoundDrawables, without a further setBounds call. Each call to this method
        // sets the bounds again.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return drawable;
    }

    public static Drawable getDrawable(final String name) {
        return getDrawable(getId(name, Type.Drawable));
    }

    public static int getDimension(final int id) {
        // Returns whole pixels: the dimension is rounded, and a non-zero value that would round to
        // 0 comes back as 1.
        return FeuApp.getAppResources().getDimensionPixelSize(id);
    }

    public static int getDimension(final String name) {
        return getDimension(getId(name, Type.Dimen));
    }

    /**
     * A constant's lowercased name is passed to getIdentifier as the resource type, so any
     * constant added here must match a resource type name or need its own mapping, as Boolean
     * does.
     */
    public enum Type {
        Boolean,

        Color,

        Drawable,

        Integer,

        String,

        Dimen
    }

    public enum Size {
        Small,

        Medium,

        Large
    }
}

/*
 * Handles "up" navigation to the parent activity declared for an activity, by way of the support
 * library's NavUtils. getParentActivityIntent adds flags to the parent intent, and the other
 * methods build on it.
 */
package com.calnonex.feu.cultureapp.utils;

import android.app.Activity;
import android.content.Intent;

public class NavUtils {

    public static void navigateUpFromSameTask(Activity activity) {
        final Intent intent = getParentActivityIntent(activity);
        // When no parent is declared the intent is null and nothing happens.
        if (intent != null) {
            navigateUpTo(activity, intent);
        }
    }

    public static void navigateUpTo(Activity activity, Intent intent) {
        android.support.v4.app.NavUtils.navigateUpTo(activity, intent);
    }

    public static Intent getParentActivityIntent(Activity activity) {
        final Intent intent = android.support.v4.app.NavUtils.getParentActivityIntent(activity);
        if (intent != null) {
            // CLEAR_TOP finishes the activities above an existing parent instance in the task, and
            // SINGLE_TOP lets that instance receive the intent instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        return intent;
    }

    public static boolean hasParentActivity(Activity activity) {
        return getParentActivityIntent(activity) != null;
    }
}

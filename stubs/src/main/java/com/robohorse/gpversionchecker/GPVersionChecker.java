// Stand-in for GPVersionChecker of the gpversionchecker library (app-store version check), which no
// package registry serves. The store cannot be asked from here, so a check never finds a newer
// version than the installed one and shows nothing. ONE_PER_DAY keeps the time of the last check in
// preferences and skips a check within a day of it.
package com.robohorse.gpversionchecker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.robohorse.gpversionchecker.base.CheckingStrategy;

public class GPVersionChecker {

    private static final String TAG = "GPVersionChecker";
    private static final String PREFS = "gpversionchecker";
    private static final String KEY_LAST_CHECK = "last_check";
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    public static class Builder {
        private final Activity activity;
        private CheckingStrategy checkingStrategy;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCheckingStrategy(CheckingStrategy checkingStrategy) {
            this.checkingStrategy = checkingStrategy;
            return this;
        }

        public void create() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            if (checkingStrategy == CheckingStrategy.ONE_PER_DAY
                    && now - prefs.getLong(KEY_LAST_CHECK, 0) < ONE_DAY) {
                return;
            }
            prefs.edit().putLong(KEY_LAST_CHECK, now).apply();
            Log.d(TAG, "no newer version of " + activity.getPackageName());
        }
    }
}

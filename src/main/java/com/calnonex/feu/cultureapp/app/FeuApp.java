/*
 * Holds process-wide endpoint strings and intent keys, and on onCreate stores the application
 * context in a static field so static helpers can return context, resources and package name
 * without a Context argument. It also owns one User object, created with id 0 before any other
 * data is set on it.
 */
package com.calnonex.feu.cultureapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;

import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.User;

public class FeuApp extends MultiDexApplication {
    public static final String BASE_URL = "https://api.cultureportal.example";
    public static final String PORTAL_BASE_URL = "https://cultureportal.example";
    public static final String STORAGE_BASE_URL = "https://cultureportal.example/assets/";
    /**
     * Read once when the class loads: a JVM system property named feu.chat.url replaces the
     * address, otherwise the literal default is used.
     */
    public static final String CHAT_SERVER_URL = System.getProperty("feu.chat.url", "http://cultureportal.example:3000/");
    public static final String RATING_COUNT = "rating_count";
    public static final String EVENT_ID = "event_id";
    public static final String ASSETS_URL = "/assets/";
    private static final String TAG = "Feu Application";
    /**
     * Static so the static getters can reach it; it stays null until onCreate runs, so
     * getAppResources and getAppPackageName throw a NullPointerException if called earlier.
     */
    private static Context mContext;
    private Activity currentActivity = null;
    private FeuService feuService;
    private User mUser = new User();

    public FeuApp(){
        mUser.setId(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        feuService = FeuService.getInstance();
    }

    public static FeuApp getAppInstance() {
        // The cast holds because the context stored in onCreate is this application object; before
        // onCreate this returns null.
        return (FeuApp) mContext;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static Resources getAppResources() {
        return mContext.getResources();
    }

    public static String getAppPackageName(){
        return mContext.getPackageName();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public User getCurrentUser(){
        return this.mUser;
    }
}

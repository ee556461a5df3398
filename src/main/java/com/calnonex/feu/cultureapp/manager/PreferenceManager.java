/*
 * Lazily created singleton that keeps the signed-in user's profile, login flags, per-event
 * check-in markers and statistics counters in one private SharedPreferences file. Each getter
 * reads one key and returns a fixed default when the key was never written. Each setter puts one
 * value through a single shared editor and calls apply(). apply() updates the in-memory values at
 * once and writes to disk in the background, so a getter called right after a setter already sees
 * the new value.
 */
package com.calnonex.feu.cultureapp.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.calnonex.feu.cultureapp.app.FeuApp;

public class PreferenceManager {
    private static final String TAG = "Preference Manager";
    //Preference keys
    private static String USER_PREFERENCE = "com.calnonex.feu.cultureapp.android.preferences.USER_PREFERENCE";
    private static String IS_LOGIN = "com.calnonex.feu.cultureapp.android.preferences.IS_LOGIN";
    private static String IS_SOCIAL_LOGIN = "com.calnonex.feu.cultureapp.android.preferences.IS_SOCIAL_LOGIN";
    private static String EMAIL = "com.calnonex.feu.cultureapp.android.preferences.email";
    private static String DISPLAY_NAME = "com.calnonex.feu.cultureapp.android.preferences.displayName";
    private static String FIRST_NAME = "com.calnonex.feu.cultureapp.android.preferences.firstName";
    private static String LAST_NAME = "com.calnonex.feu.cultureapp.android.preferences.lastName";
    private static String USER_ID = "com.calnonex.feu.cultureapp.android.preferences.userId";
    private static String USER_USERROLE = "com.calnonex.feu.cultureapp.android.preferences.USER_USERROLE";
    private static String PHOTOS = "com.calnonex.feu.cultureapp.android.preferences.PHOTOS";
    private static String USER_PROFILE_IMAGE = "com.calnonex.feu.cultureapp.android.preferences.userProfileImage";
    private static String FACEBOOK_ACCESS_TOKEN = "com.calnonex.feu.cultureapp.android.preferences.fbAccessToken";


    /**
     * A prefix rather than a full key: getEventCheckInCache and setEventCheckInCache append the
     * event and user ids to it, so one key is stored per event and user pair.
     */
    private static String EVENT_CHECKED_IN = "com.calnonex.feu.cultureapp.android.preferences.eventCheckIn_";
    private static String IS_CHECKED_IN = "com.calnonex.feu.cultureapp.android.preferences.IS_CHECKED_IN";

    /**
     * The statistic keys line up with the fields of FavoriteItem. All of them hold ints except
     * USER_STAT_USER_POINTS.
     */
    private static String USER_STAT_FAV_IMAGES = "com.calnonex.feu.cultureapp.android.preferences.USER_STAT_FAV_IMAGES";
    private static String USER_STAT_FAV_VIDEOS = "com.calnonex.feu.cultureapp.android.preferences.USER_STAT_FAV_VIDEOS";
    private static String USER_STAT_FAV_ARTISTS = "com.calnonex.feu.cultureapp.android.preferences.USER_STAT_FAV_ARTISTS";
    private static String USER_STAT_FAV_TOTAL = "com.calnonex.feu.cultureapp.android.preferences.USER_STAT_FAV_TOTAL";
    private static String USER_STAT_EVENTS_ATTENTED = "com.calnonex.feu.cultureapp.android.preferences.USER_STAT_EVENTS_ATTENTED";
    private static String USER_STAT_EXAMS_TAKEN = "com.calnonex.feu.cultureapp.android.preferences.USER_STAT_EXAMS_TAKEN";
    /**
     * Holds a String, so reading this key with getInt would throw ClassCastException. Always use
     * getStatUserPoints and setStatUserPoints.
     */
    private static String USER_STAT_USER_POINTS = "com.calnonex.feu.cultureapp.android.preferences.USER_STAT_USER_POINTS";


    /**
     * Created by the first getInstance call and then reused for the life of the process.
     */
    private static PreferenceManager preferenceManager = null;
    /**
     * One editor serves every setter. An editor collects pending puts until apply(), and each
     * setter applies right after its put, so no change is left pending between calls.
     */
    private SharedPreferences.Editor editor;
    private Context context;
    private SharedPreferences preferences;
    private Gson gson;

    /**
     * The first call runs the constructor, which needs the application context. Later calls return
     * the same object.
     */
    public static PreferenceManager getInstance() {
        if (preferenceManager == null) preferenceManager = new PreferenceManager();
        return preferenceManager;
    }

    /**
     * If FeuApp.getAppContext() returns null at this point, the getSharedPreferences call below
     * throws NullPointerException, so the application context must exist before the first
     * getInstance call.
     */
    private PreferenceManager() {
        context = FeuApp.getAppContext();
        // MODE_PRIVATE limits this file to this app. TermsAndPolicyPreferenceManager uses a
        // different file name, so nothing here touches its keys.
        preferences = context.getSharedPreferences(USER_PREFERENCE, context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Removes every key in this file: profile, login flags, check-in markers and statistics. The
     * terms and policy agreements are kept in a separate file and survive this call.
     */
    public void clear () {
        editor.clear();
        editor.apply();
    }

    /**
     * Gives direct access to the same file, so values written through its own editor are visible
     * to the getters here.
     */
    public SharedPreferences getSharedInstance () {
        return preferences;
    }

    public String getDisplayName () {
        // The default is null here, while first name, last name and email default to an empty
        // string, so callers must null-check only this name.
        return preferences.getString(DISPLAY_NAME, null);
    }

    public void setDisplayName (String displayName) {
        editor.putString(DISPLAY_NAME, displayName);
        editor.apply();
    }

    public String getFirstName () {
        return preferences.getString(FIRST_NAME, "");
    }

    public void setFirstName (String firstName) {
        editor.putString(FIRST_NAME, firstName);
        editor.apply();
    }

    public String getLastName () {
        return preferences.getString(LAST_NAME, "");
    }

    public void setLastName (String lastName) {
        editor.putString(LAST_NAME, lastName);
        editor.apply();
    }

    public String getEmail () {
        return preferences.getString(EMAIL, "");
    }

    public void setEmail (String email) {
        editor.putString(EMAIL, email);
        editor.apply();
    }

    public int getUserId () {
        // Returns -1 when no user id has been stored, for example after clear().
        return preferences.getInt(USER_ID, -1);
    }

    public void setUserId (int userId) {
        editor.putInt(USER_ID, userId);
        editor.apply();
    }

    public void setProfileImgUrl (String imgUrl) {
        editor.putString(USER_PROFILE_IMAGE, imgUrl);
        editor.apply();
    }

    public String getProfileImgUrl () {
        // Returns null until an image URL has been stored.
        return preferences.getString(USER_PROFILE_IMAGE, null);
    }

    public void setFacebookAccessToken (String accessToken) {
        editor.putString(FACEBOOK_ACCESS_TOKEN, accessToken);
        editor.apply();
    }

    public String getFacebookAccessToken () {
        // Returns null until a token has been stored.
        return preferences.getString(FACEBOOK_ACCESS_TOKEN, null);
    }


    //User Check In in an Event Caching
    public int getEventCheckInCache (int eventId, int userId) {
        // The key is the prefix followed by both ids as decimal text, split by "_". For
        // example, event 12 and user 3 give the prefix plus "12_3". Returns 1 once a check-in is
        // set, otherwise -1.
        return preferences.getInt(EVENT_CHECKED_IN + eventId + "_" + userId, -1);
    }

    public void setEventCheckInCache(int eventId, int userId) {
        // Only ever stores 1. No method removes a single marker; only clear() removes them.
        editor.putInt(EVENT_CHECKED_IN + eventId + "_" + userId, 1);
        editor.apply();
    }



    //für die Userstatistic

    public int getStatFavImages () {
        // Each statistic counter defaults to 0 when it has never been written.
        return preferences.getInt(USER_STAT_FAV_IMAGES, 0);
    }

    public void setStatFavImages (int count) {
        editor.putInt(USER_STAT_FAV_IMAGES, count);
        editor.apply();
    }

    public int getStatFavVideos () {
        return preferences.getInt(USER_STAT_FAV_VIDEOS, 0);
    }

    public void setStatFavVideos (int count) {
        editor.putInt(USER_STAT_FAV_VIDEOS, count);
        editor.apply();
    }

    public int getStatFavArtists () {
        return preferences.getInt(USER_STAT_FAV_ARTISTS, 0);
    }

    public void setStatFavArtists (int count) {
        editor.putInt(USER_STAT_FAV_ARTISTS, count);
        editor.apply();
    }

    public int getStatFavTotal () {
        return preferences.getInt(USER_STAT_FAV_TOTAL, 0);
    }

    public void setStatFavTotal (int count) {
        editor.putInt(USER_STAT_FAV_TOTAL, count);
        editor.apply();
    }

    public int getStatEventsAttended () {
        return preferences.getInt(USER_STAT_EVENTS_ATTENTED, 0);
    }

    public void setStatEventsAttended (int count) {
        editor.putInt(USER_STAT_EVENTS_ATTENTED, count);
        editor.apply();
    }

    public int getStatExamsTaken () {
        return preferences.getInt(USER_STAT_EXAMS_TAKEN, 0);
    }

    public void setStatExamsTaken (int count) {
        editor.putInt(USER_STAT_EXAMS_TAKEN, count);
        editor.apply();
    }

    public String getStatUserPoints () {
        // The default is the text "0", not a number, to match the String type stored under this
        // key.
        return preferences.getString(USER_STAT_USER_POINTS, "0");
    }

    public void setStatUserPoints (String points) {
        editor.putString(USER_STAT_USER_POINTS, points);
        editor.apply();
    }

    public boolean isSocialLogin(){
        // Defaults to false, which is also the value after clear().
        return preferences.getBoolean(IS_SOCIAL_LOGIN,false);
    }

    public void setSocialLogin(boolean isSocialLogin){
        editor.putBoolean(IS_SOCIAL_LOGIN,isSocialLogin);
        editor.apply();

    }

    public boolean isLogin() {
        // Defaults to false. setLogin changes only this flag, so setting it to false leaves the
        // stored profile fields in place.
        return preferences.getBoolean(IS_LOGIN,false);
    }

    public void setLogin(boolean isLogin){
        editor.putBoolean(IS_LOGIN,isLogin);
        editor.apply();

    }

    public int getRole() {
        // Returns 0 when no role has been stored.
        return preferences.getInt(USER_USERROLE,0);
    }

    public void setRole(int UserRole){
        editor.putInt(USER_USERROLE,UserRole);
        editor.apply();

    }

    public int getPhoto() {
        // Returns 0 when nothing has been stored under this key.
        return preferences.getInt(PHOTOS,0);
    }

    public void setPhoto(int UserImg){
        editor.putInt(PHOTOS,UserImg);
        editor.apply();

    }

}

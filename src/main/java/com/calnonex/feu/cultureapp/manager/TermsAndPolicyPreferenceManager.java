/*
 * Lazily created singleton that records whether the user agreed to the policy and the terms, each
 * as a boolean in its own private SharedPreferences file. Because this file is separate from the
 * one PreferenceManager uses, PreferenceManager.clear() leaves these agreements untouched. Each
 * setter writes through one shared editor and applies immediately, so the getters return the new
 * value at once.
 */
package com.calnonex.feu.cultureapp.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.calnonex.feu.cultureapp.app.FeuApp;

public class TermsAndPolicyPreferenceManager {
    //Preference keys
    private static String USER_PREFERENCE = "com.calnonex.feu.cultureapp.android.preferences.TERMS_AND_POLICY";
    /**
     * The two agreements are stored under separate keys, so agreeing to one never implies the
     * other.
     */
    private static String IS_AGREE_IN_POLICY = "com.calnonex.feu.cultureapp.android.preferences.IS_AGREE_IN_POLICY";
    private static String IS_AGREE_IN_TERMS = "com.calnonex.feu.cultureapp.android.preferences.IS_AGREE_IN_TERMS";


    /**
     * Created by the first getInstance call and then reused.
     */
    private static TermsAndPolicyPreferenceManager preferenceManager = null;
    private SharedPreferences.Editor sharedPreferenceEditor;
    private Context context;
    private SharedPreferences sharedPreferences;
    private Gson gson;

    public static TermsAndPolicyPreferenceManager getInstance() {
        if (preferenceManager == null) preferenceManager = new TermsAndPolicyPreferenceManager();
        return preferenceManager;
    }

    /**
     * Needs the application context at construction. A null context would make the
     * getSharedPreferences call throw NullPointerException.
     */
    private TermsAndPolicyPreferenceManager() {
        context = FeuApp.getAppContext();
        sharedPreferences = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
        sharedPreferenceEditor = sharedPreferences.edit();
    }

    /**
     * Returns false until setIsAgreeInPolicy(true) has been called, so a fresh install counts as
     * not agreed.
     */
    public boolean isAgreeInPolicy () {
        return sharedPreferences.getBoolean(IS_AGREE_IN_POLICY, false);
    }

    public void setIsAgreeInPolicy (boolean isAgree) {
        sharedPreferenceEditor.putBoolean(IS_AGREE_IN_POLICY, isAgree);
        sharedPreferenceEditor.apply();
    }

    /**
     * Returns false until setIsAgreeInTerms(true) has been called.
     */
    public boolean isAgreeInTerms () {
        return sharedPreferences.getBoolean(IS_AGREE_IN_TERMS, false);
    }

    public void setIsAgreeInTerms (boolean isAgree) {
        sharedPreferenceEditor.putBoolean(IS_AGREE_IN_TERMS, isAgree);
        sharedPreferenceEditor.apply();
    }


}

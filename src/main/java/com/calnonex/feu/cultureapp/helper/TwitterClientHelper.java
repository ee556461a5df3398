package com.calnonex.feu.cultureapp.helper;

import android.content.Context;

import com.twitter.sdk.android.core.TwitterCore;

public class TwitterClientHelper {

    /**
     * The tweet composer needs no set-up, so the context is not kept.
     */
    public TwitterClientHelper(Context context) {
    }

    public void logout() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }
}

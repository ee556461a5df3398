// Stand-in for the session manager of Twitter Kit (com.twitter.sdk.android), which no package
// registry serves: holds the active Twitter session, cleared on logout. The tweet composer needs no
// sign-in, so in this app nothing starts a session and the active one stays empty.
package com.twitter.sdk.android.core;

public class SessionManager {

    private Object activeSession;

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}

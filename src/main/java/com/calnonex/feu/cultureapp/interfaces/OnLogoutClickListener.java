/*
 * Callback invoked when the user asks to log out.
 */
package com.calnonex.feu.cultureapp.interfaces;

public interface OnLogoutClickListener {
    void onLogoutClick();
}

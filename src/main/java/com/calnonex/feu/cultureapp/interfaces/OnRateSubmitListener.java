/*
 * Callback asking the receiver to reload after a rating submission.
 */
package com.calnonex.feu.cultureapp.interfaces;

public interface OnRateSubmitListener {
    void onRefresh();
}

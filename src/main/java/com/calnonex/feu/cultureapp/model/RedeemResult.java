/*
 * Extends BaseApiResult with a single RedeemItem as its data, not a list.
 */
package com.calnonex.feu.cultureapp.model;

public class RedeemResult extends BaseApiResult {
    private RedeemItem data;

    public RedeemItem getData() {
        return data;
    }
}

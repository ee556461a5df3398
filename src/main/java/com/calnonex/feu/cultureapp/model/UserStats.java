/*
 * Extends BaseApiResult with a single FavoriteItem as its data field.
 */
package com.calnonex.feu.cultureapp.model;

public class UserStats extends BaseApiResult {
    private FavoriteItem data;

    public FavoriteItem getData() {
        return data;
    }
}

package com.calnonex.feu.cultureapp.model;

/**
 * Entry of FavoriteByUserIdResult. No caller reads one, so it declares no fields.
 */
public class FavoriteByUserId {
}

/*
 * API result envelope that adds no data: only success and message.
 */
package com.calnonex.feu.cultureapp.model;

public class FavoriteResult extends BaseApiResult {
}

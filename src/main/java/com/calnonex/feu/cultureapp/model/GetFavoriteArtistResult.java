/*
 * Extends BaseApiResult with a data field holding a list of FavoriteArtist entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetFavoriteArtistResult extends BaseApiResult {
    private List<FavoriteArtist> data;

    public List<FavoriteArtist> getData() {
        return data;
    }
}

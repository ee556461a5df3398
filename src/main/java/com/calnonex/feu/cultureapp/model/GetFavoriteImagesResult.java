/*
 * API result that adds a list of FavoriteImage entries to BaseApiResult.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetFavoriteImagesResult extends BaseApiResult {
    /**
     * Remains null until it is set.
     */
    private List<FavoriteImage> data;

    public List<FavoriteImage> getData() {
        return data;
    }

    public void setData(List<FavoriteImage> data) {
        this.data = data;
    }

}

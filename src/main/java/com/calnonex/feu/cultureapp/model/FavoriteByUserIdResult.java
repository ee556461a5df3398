/*
 * API result that adds a list of FavoriteByUserId entries to BaseApiResult as its data payload.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class FavoriteByUserIdResult extends BaseApiResult {
    /**
     * Remains null until it is set.
     */
    private List<FavoriteByUserId> data;

    public List<FavoriteByUserId> getData() {
        return data;
    }

    public void setData(List<FavoriteByUserId> data) {
        this.data = data;
    }

}

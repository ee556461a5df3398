/*
 * API result whose data payload is a single Artist rather than a list.
 */
package com.calnonex.feu.cultureapp.model;

public class FeaturedArtistResult extends BaseApiResult {
    private Artist data;


    public Artist getData() {
        return data;
    }

    public void setData(Artist data) {
        this.data = data;
    }

}

/*
 * API result envelope whose data is a list of Artist entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class ArtistsResult extends BaseApiResult {
    private List<Artist> data;

    public List<Artist> getData() {
        return data;
    }
}

/*
 * API result that carries a list of favorite videos in data, on top of whatever BaseApiResult
 * holds; getData returns null until setData is called.
 */
package com.calnonex.feu.cultureapp.data.model;

import com.calnonex.feu.cultureapp.model.BaseApiResult;
import com.calnonex.feu.cultureapp.model.FavoriteVideo;

import java.util.List;

public class GetFavoriteVideosResult extends BaseApiResult {

    private List<FavoriteVideo> data;

    public List<FavoriteVideo> getData() {
        return data;
    }

    public void setData(List<FavoriteVideo> data) {
        this.data = data;
    }
}

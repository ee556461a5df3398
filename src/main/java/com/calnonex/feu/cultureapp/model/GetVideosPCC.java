/*
 * API result that adds a list of VideoPCC entries to BaseApiResult.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetVideosPCC extends BaseApiResult {
    private List<VideoPCC> data;

    public List<VideoPCC> getData() {
        return data;
    }

    public void setData(List<VideoPCC> data) {
        this.data = data;
    }
}

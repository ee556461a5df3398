/*
 * API result that adds a list of RedeemItem entries to BaseApiResult.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class RedeemList  extends BaseApiResult {
    private List<RedeemItem> data;

    public List<RedeemItem> getData() {
        return data;
    }

    public void setData(List<RedeemItem> data) {
        this.data = data;
    }
}

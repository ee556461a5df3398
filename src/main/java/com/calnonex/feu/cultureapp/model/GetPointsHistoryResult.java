/*
 * Extends BaseApiResult with a data field holding a list of PointsHistory entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetPointsHistoryResult extends BaseApiResult {
    private List<PointsHistory> data;

    public List<PointsHistory> getData() {
        return data;
    }
}

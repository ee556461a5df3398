/*
 * Extends BaseApiResult with a data field holding a list of BuildingInfo entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetCampusBuildingInfo extends BaseApiResult {
    private List<BuildingInfo> data;

    public List<BuildingInfo> getData() {
        return data;
    }
}

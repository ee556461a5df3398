/*
 * Extends BaseApiResult with a data field holding a list of Info entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetCampusInfo extends BaseApiResult {
    private List<Info> data;

    public List<Info> getData() {
        return data;
    }
}

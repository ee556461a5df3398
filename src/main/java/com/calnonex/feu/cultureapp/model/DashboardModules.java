/*
 * API result envelope whose data is a list of Module entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class DashboardModules extends BaseApiResult {
    private List<Module> data;

    public List<Module> getData() {
        return data;
    }
}

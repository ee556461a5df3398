/*
 * API result envelope whose data is the single added Assessment.
 */
package com.calnonex.feu.cultureapp.model;

public class AssessmentsAddResult extends BaseApiResult {
    private Assessment data;

    public Assessment getData() {
        return data;
    }
}

/*
 * API result envelope whose data holds a list of Assessment entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class AssessmentsByEventIdResult extends BaseApiResult {
    private List<Assessment> data;

    public List<Assessment> getData() {
        return data;
    }
}

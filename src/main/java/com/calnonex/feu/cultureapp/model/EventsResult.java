/*
 * API result envelope whose data is a list of Event entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class EventsResult extends BaseApiResult {
    private List<Event> data;

    public List<Event> getData() {
        return data;
    }
}

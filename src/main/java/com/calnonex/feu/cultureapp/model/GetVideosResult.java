/*
 * Extends BaseApiResult with a list of Video entries and an int page count, no_of_pages.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetVideosResult extends BaseApiResult {
    private List<Video> data;
    private int no_of_pages;

    public List<Video> getData() {
        return data;
    }

    public int getNo_of_pages() {
        return no_of_pages;
    }
}

/*
 * Extends BaseApiResult with a list of NewsItem entries and an int page count, no_of_pages.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetNews extends BaseApiResult {
    private List<NewsItem> data;
    private int no_of_pages;

    public List<NewsItem> getData() {
        return data;
    }

    public int getNo_of_pages() {
        return no_of_pages;
    }
}

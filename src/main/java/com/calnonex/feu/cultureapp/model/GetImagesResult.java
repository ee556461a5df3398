/*
 * API result for one page of images. Alongside the image list it carries the total page count and
 * photo count, which a caller can use to decide whether to request more.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class GetImagesResult extends BaseApiResult {
    private List<Image> data;
    /**
     * Page and photo counts are ints and stay 0 unless they are set, so 0 pages reads the same as
     * "no more pages".
     */
    private int no_of_pages;
    private int photo_count;

    public List<Image> getData() {
        return data;
    }

    public void setData(List<Image> data) {
        this.data = data;
    }

    public int getNo_of_pages() {
        return no_of_pages;
    }

    public void setNo_of_pages(int no_of_pages) {
        this.no_of_pages = no_of_pages;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }
}

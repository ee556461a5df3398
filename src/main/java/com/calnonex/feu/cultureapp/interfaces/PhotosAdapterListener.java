/*
 * Callbacks from a photo list: load the next batch, or open one photo.
 */
package com.calnonex.feu.cultureapp.interfaces;

public interface PhotosAdapterListener {
    void loadMore();
    void showPhotoView(int position);
}

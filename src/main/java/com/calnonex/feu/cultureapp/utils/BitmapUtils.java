/*
 * Builds Universal Image Loader display options that show one drawable while loading, on failure
 * and for an empty URI, and cache results in memory and on disk. The two public methods differ
 * only in the bitmap config they pass.
 */
package com.calnonex.feu.cultureapp.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BitmapUtils {
    /**
     * RGB_565 stores 2 bytes per pixel and has no alpha channel, half the memory of ARGB_8888.
     */
    public static DisplayImageOptions getIconLoaderOpions(int error) {
        return getImageLoaderOptions(error, Bitmap.Config.RGB_565);
    }

    public static DisplayImageOptions getImageLoaderOpions(int error) {
        return getImageLoaderOptions(error, Bitmap.Config.ARGB_8888);
    }

    private static DisplayImageOptions getImageLoaderOptions(int error, Bitmap.Config config) {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(error)
                .showImageOnFail(error)
                .showImageOnLoading(error)
                .bitmapConfig(config)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}

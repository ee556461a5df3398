package com.calnonex.feu.cultureapp.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

/**
 * One Picasso for the whole app; its downloader keeps the system's certificate and host name checks.
 */
public class PicassoTrustAll {

    private static Picasso mInstance = null;

    public static synchronized Picasso getInstance(Context context) {
        if (mInstance == null) {
            final Context appContext = context.getApplicationContext();
            mInstance = new Picasso.Builder(appContext)
                    .downloader(new UrlConnectionDownloader(appContext))
                    .build();
        }
        return mInstance;
    }
}

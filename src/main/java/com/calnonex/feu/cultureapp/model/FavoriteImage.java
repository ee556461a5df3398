/*
 * Holds one favorite image's id, URL, caption and creation time, read-only, and passes it between
 * components as a Parcelable.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Natural order is by created_at ("yyyy-MM-dd HH:mm:ss" sorts as text), so the list's
 * reverse order puts the newest favorite first.
 */
public class FavoriteImage implements Parcelable, Comparable<FavoriteImage> {
    private int id;
    private String image_url;
    private String image_caption;
    private String created_at;

    /**
     * The only declared constructor; it reads the four fields in the order writeToParcel writes
     * them.
     */
    protected FavoriteImage(Parcel in) {
        id = in.readInt();
        image_url = in.readString();
        image_caption = in.readString();
        created_at = in.readString();
    }

    public static final Creator<FavoriteImage> CREATOR = new Creator<FavoriteImage>() {
        @Override
        public FavoriteImage createFromParcel(Parcel in) {
            return new FavoriteImage(in);
        }

        @Override
        public FavoriteImage[] newArray(int size) {
            return new FavoriteImage[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_caption() {
        return image_caption;
    }

    public String getCreated_at() {
        return created_at;
    }

    @Override
    public int compareTo(FavoriteImage other) {
        // Plain String comparison of created_at; equal stamps give 0, and a null created_at on
        // either side throws NullPointerException.
        return created_at.compareTo(other.created_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the layout the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeString(image_url);
        dest.writeString(image_caption);
        dest.writeString(created_at);
    }
}

/*
 * Holds a media entry's title, description, url and thumbnail, all strings, and makes it
 * Parcelable so Info can carry a list of them. The Parcel constructor and writeToParcel handle the
 * four strings in the same order. Because all four share one type, swapping any pair would
 * silently swap their values.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {
    private String title;
    private String description;
    private String url;
    private String thumbnail;

    public Media() {
    }

    /**
     * Reads the four strings in writeToParcel's order: title, description, url, thumbnail.
     */
    protected Media(Parcel in) {
        title = in.readString();
        description = in.readString();
        url = in.readString();
        thumbnail = in.readString();
    }

    /**
     * Info's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild each
     * element.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(thumbnail);
    }
}

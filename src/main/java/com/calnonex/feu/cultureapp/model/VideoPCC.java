/*
 * Holds a video's id, title and url and makes it Parcelable. It declares only a protected
 * constructor, which reads from a Parcel, and it has no setters. writeToParcel and that
 * constructor handle id, title and url in the same order, and the two must stay in step.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPCC implements Parcelable {
    private int id;
    private String video_title;
    private String video_url;

    /**
     * Reads id, video_title and video_url in the order writeToParcel writes them.
     */
    protected VideoPCC(Parcel in) {
        id = in.readInt();
        video_title = in.readString();
        video_url = in.readString();
    }

    /**
     * CREATOR lets Android rebuild VideoPCC objects and arrays from a Parcel.
     */
    public static final Creator<VideoPCC> CREATOR = new Creator<VideoPCC>() {
        @Override
        public VideoPCC createFromParcel(Parcel in) {
            return new VideoPCC(in);
        }

        @Override
        public VideoPCC[] newArray(int size) {
            return new VideoPCC[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(video_title);
        dest.writeString(video_url);
    }
}

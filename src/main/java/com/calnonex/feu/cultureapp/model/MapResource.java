/*
 * Map entry holding a title, a background int and an array of description lines. It can be passed
 * between Android components as a Parcelable. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MapResource implements Parcelable {
    /**
     * An int chosen by the caller; nothing in this class interprets it.
     */
    private int background;
    private String title;
    private String[] description;

    public MapResource(String title, int background, String[] description) {
        this.background = background;
        this.title = title;
        this.description = description;
    }

    /**
     * Reads int, String, then String array, matching writeToParcel. Changing either method's order
     * alone would assign values to the wrong fields or fail to read the parcel.
     */
    protected MapResource(Parcel in) {
        background = in.readInt();
        title = in.readString();
        description = in.createStringArray();
    }

    /**
     * Required by Parcelable: the platform uses this field to rebuild instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<MapResource> CREATOR = new Creator<MapResource>() {
        @Override
        public MapResource createFromParcel(Parcel in) {
            return new MapResource(in);
        }

        @Override
        public MapResource[] newArray(int size) {
            return new MapResource[size];
        }
    };

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getDescription() {
        return description;
    }

    public void setDescription(String[] description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (background, title, description) must stay in step with the Parcel
        // constructor.
        dest.writeInt(background);
        dest.writeString(title);
        dest.writeStringArray(description);
    }
}

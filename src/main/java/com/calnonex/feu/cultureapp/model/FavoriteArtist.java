/*
 * Holds one favorite artist's name, profession, biography, image URL, notable work, featured flag
 * and creation time, read-only, and passes it between components as a Parcelable.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * is_featured comes as 0/1 like Artist's; getIs_featured() answers it as a boolean.
 * Natural order is by created_at ("yyyy-MM-dd HH:mm:ss" sorts as text), so the list's
 * reverse order puts the newest favorite first.
 */
public class FavoriteArtist implements Parcelable, Comparable<FavoriteArtist> {
    private String artist_name;
    private String profession;
    private String biography;
    private String image_url;
    private String notable_work;
    private int is_featured;
    private String created_at;

    /**
     * The only declared constructor; it reads the seven fields in the order writeToParcel writes
     * them.
     */
    protected FavoriteArtist(Parcel in) {
        artist_name = in.readString();
        profession = in.readString();
        biography = in.readString();
        image_url = in.readString();
        notable_work = in.readString();
        is_featured = in.readInt();
        created_at = in.readString();
    }

    public static final Creator<FavoriteArtist> CREATOR = new Creator<FavoriteArtist>() {
        @Override
        public FavoriteArtist createFromParcel(Parcel in) {
            return new FavoriteArtist(in);
        }

        @Override
        public FavoriteArtist[] newArray(int size) {
            return new FavoriteArtist[size];
        }
    };

    public String getArtist_name() {
        return artist_name;
    }

    public String getProfession() {
        return profession;
    }

    public String getBiography() {
        return biography;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getNotable_work() {
        return notable_work;
    }

    /**
     * Any value other than 1, including a field left at 0, gives false.
     */
    public boolean getIs_featured() {
        return is_featured == 1;
    }

    @Override
    public int compareTo(FavoriteArtist other) {
        // Plain String comparison: zero-padded fields make "09:05:00" sort before "10:00:00" on
        // the same day, and a null created_at on either side throws NullPointerException.
        return created_at.compareTo(other.created_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist_name);
        dest.writeString(profession);
        dest.writeString(biography);
        dest.writeString(image_url);
        dest.writeString(notable_work);
        // is_featured goes through the parcel as the raw int, not as the boolean getIs_featured
        // returns.
        dest.writeInt(is_featured);
        dest.writeString(created_at);
    }
}

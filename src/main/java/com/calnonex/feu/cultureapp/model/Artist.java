/*
 * Holds one artist record, the list entry of ArtistsResult, and passes it between components as a
 * Parcelable. All thirteen fields have getters and setters, and the no-argument constructor lets
 * them be filled one by one. The Parcel constructor reads the fields in exactly the order and
 * types that writeToParcel writes them. Adding, removing or reordering a field therefore means
 * changing both together.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Artist implements Parcelable {
    private int id;
    private int is_featured;
    private String image_url;
    private String biography;
    private String artist_name;
    private String artist_reference;
    private String thumbnail;
    private String profession;
    private String notable_work;
    private int is_deleted;
    /**
     * The one boolean field; it travels through the parcel as a byte.
     */
    private boolean favorite;
    private String created_at;
    private String updated_at;

    /**
     * Leaves numbers at 0, strings null and favorite false until the setters run.
     */
    public Artist() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel; a mismatch shifts
     * every later value, e.g. swapping artist_name and biography here would show each in the
     * other's place.
     */
    protected Artist(Parcel in) {
        id = in.readInt();
        is_featured = in.readInt();
        image_url = in.readString();
        biography = in.readString();
        artist_name = in.readString();
        artist_reference = in.readString();
        thumbnail = in.readString();
        profession = in.readString();
        notable_work = in.readString();
        is_deleted = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        favorite = in.readByte() != 0;
        created_at = in.readString();
        updated_at = in.readString();
    }

    /**
     * Used by Parcel to rebuild single Artist objects and arrays of them.
     */
    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_featured() {
        return is_featured;
    }

    public void setIs_featured(int is_featured) {
        this.is_featured = is_featured;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getArtist_reference() {
        return artist_reference;
    }

    public void setArtist_reference(String artist_reference) {
        this.artist_reference = artist_reference;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getNotable_work() {
        return notable_work;
    }

    public void setNotable_work(String notable_work) {
        this.notable_work = notable_work;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public int describeContents() {
        // 0: the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeInt(is_featured);
        dest.writeString(image_url);
        dest.writeString(biography);
        dest.writeString(artist_name);
        dest.writeString(artist_reference);
        dest.writeString(thumbnail);
        dest.writeString(profession);
        dest.writeString(notable_work);
        dest.writeInt(is_deleted);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeString(created_at);
        dest.writeString(updated_at);
    }
}

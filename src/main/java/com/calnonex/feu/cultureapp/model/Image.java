/*
 * Holds one gallery image record and lets Android pass it between components as a Parcel.
 * writeToParcel writes the twelve fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. The two lists must change together, because a mismatch would shift
 * every later field onto the wrong value. The is_archived and is_deleted flags are kept as ints,
 * while favorite is a boolean carried as one byte.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    private int id;
    private int is_archived;
    private String image_url;
    private String image_caption;
    private String image_regex;
    private int is_deleted;
    private boolean favorite;
    private int favorite_count;
    private String date_uploaded;
    private String created_at;
    private String updated_at;
    private String uploader;

    /**
     * Leaves every field at its Java default (0, false or null), so an instance can be built first
     * and filled through the setters.
     */
    public Image() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, using readInt for ints and
     * readString for strings.
     */
    protected Image(Parcel in) {
        id = in.readInt();
        is_archived = in.readInt();
        image_url = in.readString();
        image_caption = in.readString();
        image_regex = in.readString();
        is_deleted = in.readInt();
        // favorite travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        favorite = in.readByte() != 0;
        favorite_count = in.readInt();
        date_uploaded = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        uploader = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild Image objects and arrays from a Parcel; it only delegates to
     * the Parcel constructor.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_archived() {
        return is_archived;
    }

    public void setIs_archived(int is_archived) {
        this.is_archived = is_archived;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_caption() {
        return image_caption;
    }

    public void setImage_caption(String image_caption) {
        this.image_caption = image_caption;
    }

    public String getImage_regex() {
        return image_regex;
    }

    public void setImage_regex(String image_regex) {
        this.image_regex = image_regex;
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

    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public String getDate_uploaded() {
        return date_uploaded;
    }

    public void setDate_uploaded(String date_uploaded) {
        this.date_uploaded = date_uploaded;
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

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field, so a new
        // field has to go at the same position in both.
        dest.writeInt(id);
        dest.writeInt(is_archived);
        dest.writeString(image_url);
        dest.writeString(image_caption);
        dest.writeString(image_regex);
        dest.writeInt(is_deleted);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeInt(favorite_count);
        dest.writeString(date_uploaded);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(uploader);
    }
}

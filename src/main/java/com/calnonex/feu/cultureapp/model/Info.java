/*
 * Holds one titled content entry with its list of Media and makes it Parcelable. writeToParcel and
 * the Parcel constructor handle the seven fields in the same order. The media list is written as a
 * typed list and rebuilt through Media.CREATOR, so Media must stay Parcelable and both orders must
 * stay in step.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Info implements Parcelable {
    private int id;
    private String title;
    private String content;
    private int is_deleted;
    private String created_at;
    private String updated_at;
    private List<Media> media;

    public Info() {
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected Info(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        is_deleted = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        // createTypedArrayList rebuilds each element with Media.CREATOR; if writeTypedList was
        // given a null list, this returns null, so media can come back null.
        media = in.createTypedArrayList(Media.CREATOR);
    }

    /**
     * CREATOR lets Android rebuild Info objects and arrays; it only calls the Parcel constructor.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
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

    public List<Media> getMedia() {
        return media;
    }

    public void setMedia(List<Media> media) {
        this.media = media;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(is_deleted);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        // Writes the list size, then each Media through its own writeToParcel.
        dest.writeTypedList(media);
    }
}

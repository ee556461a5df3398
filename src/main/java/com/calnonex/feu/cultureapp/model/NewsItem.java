/*
 * Holds one news entry and makes it Parcelable. It carries a title, content, a featured value with
 * its featured_type, the author's first and last names, a deleted flag, a creation time and a
 * thumbnail. writeToParcel and the Parcel constructor handle the ten fields in one shared order.
 * Most fields are strings, so a swap between two of them would go unnoticed and mix their values.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItem implements Parcelable {
    private int id;
    private String news_title;
    private String news_content;
    private String news_featured;
    private String featured_type;
    private String first_name;
    private String last_name;
    private int is_deleted;
    private String news_created;
    private String thumbnail;

    /**
     * Leaves the ints at 0 and the strings null.
     */
    public NewsItem() {
    }

    /**
     * Reads in writeToParcel's order: id, the six strings from news_title to last_name,
     * is_deleted, then news_created and thumbnail.
     */
    protected NewsItem(Parcel in) {
        id = in.readInt();
        news_title = in.readString();
        news_content = in.readString();
        news_featured = in.readString();
        featured_type = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        // is_deleted is an int among the strings; reading it with readString would misalign every
        // later field.
        is_deleted = in.readInt();
        news_created = in.readString();
        thumbnail = in.readString();
    }

    /**
     * CREATOR lets Android rebuild NewsItem objects and arrays; it only calls the Parcel
     * constructor.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_content() {
        return news_content;
    }

    public void setNews_content(String news_content) {
        this.news_content = news_content;
    }

    public String getNews_featured() {
        return news_featured;
    }

    public void setNews_featured(String news_featured) {
        this.news_featured = news_featured;
    }

    public String getFeatured_type() {
        return featured_type;
    }

    public void setFeatured_type(String featured_type) {
        this.featured_type = featured_type;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getNews_created() {
        return news_created;
    }

    public void setNews_created(String news_created) {
        this.news_created = news_created;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor, so a new field goes at the same position
        // in both or later fields read wrong values.
        dest.writeInt(id);
        dest.writeString(news_title);
        dest.writeString(news_content);
        dest.writeString(news_featured);
        dest.writeString(featured_type);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeInt(is_deleted);
        dest.writeString(news_created);
        dest.writeString(thumbnail);
    }
}

/*
 * Holds one video record: the video's id and a user_id, int archived and deleted flags, a title,
 * video and poster urls, a caption, a regex string, a favorite boolean, and upload, creation and
 * update timestamps as strings. Unlike Image, it does not implement Parcelable and has no favorite
 * count, so it cannot be passed as a Parcelable.
 */
package com.calnonex.feu.cultureapp.model;

public class Video {
    private int id;
    private int user_id;
    private int is_archived;
    private String video_title;
    private String video_url;
    private String poster_url;
    private String video_caption;
    /**
     * Nothing in this class reads or checks video_regex; it is stored and returned as given.
     */
    private String video_regex;
    private int is_deleted;
    private boolean favorite;
    private String date_uploaded;
    private String created_at;
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIs_archived() {
        return is_archived;
    }

    public void setIs_archived(int is_archived) {
        this.is_archived = is_archived;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getVideo_caption() {
        return video_caption;
    }

    public void setVideo_caption(String video_caption) {
        this.video_caption = video_caption;
    }

    public String getVideo_regex() {
        return video_regex;
    }

    public void setVideo_regex(String video_regex) {
        this.video_regex = video_regex;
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
}

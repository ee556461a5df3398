package com.calnonex.feu.cultureapp.model;

/**
 * Natural order is by the date the list shows (created_at, else updated_at; "yyyy-MM-dd HH:mm:ss"
 * sorts as text), so the list's reverse order puts the newest favorite first.
 */
public class FavoriteVideo implements Comparable<FavoriteVideo> {
    private String video_title;
    private String video_caption;
    private String created_at;
    private String updated_at;
    private String poster_url;
    private String video_url;

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_caption() {
        return video_caption;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    private String date() {
        return (created_at != null) ? created_at : updated_at;
    }

    @Override
    public int compareTo(FavoriteVideo other) {
        return date().compareTo(other.date());
    }
}

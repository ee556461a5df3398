/*
 * Plain holder for a user's favourite counts, attendance, exams taken and points. It mirrors the
 * statistics that PreferenceManager stores under its USER_STAT keys.
 */
package com.calnonex.feu.cultureapp.model;

public class FavoriteItem {
    /**
     * The count fields are protected, so subclasses can read and write them directly without the
     * accessors.
     */
    protected int favorite_images;

    public int getFavorite_images() {
        return favorite_images;
    }

    public void setFavorite_images(int favorite_images) {
        this.favorite_images = favorite_images;
    }

    protected int favorite_videos;

    public int getFavorite_videos() {
        return favorite_videos;
    }

    public void setFavorite_videos(int favorite_videos) {
        this.favorite_videos = favorite_videos;
    }

    protected int favorite_artists;

    public int getFavorite_artists() {
        return favorite_artists;
    }

    public void setFavorite_artists(int favorite_artists) {
        this.favorite_artists = favorite_artists;
    }

    /**
     * Stored on its own; nothing here derives it from the image, video and artist counts.
     */
    protected int total_favorites;

    public int getTotal_favorites() {
        return total_favorites;
    }

    public void setTotal_favorites(int total_favorites) {
        this.total_favorites = total_favorites;
    }

    protected int events_attended;

    public int getEvents_attended() {
        return events_attended;
    }

    public void setEvents_attended(int events_attended) {
        this.events_attended = events_attended;
    }

    protected int exams_taken;

    public int getExams_taken() {
        return exams_taken;
    }

    public void setExams_taken(int exams_taken) {
        this.exams_taken = exams_taken;
    }

    /**
     * Held as a String, like the points value in PreferenceManager. Unlike the other fields it is
     * private, and it stays null until set.
     */
    private String user_points;

    public String getUser_points() {
        return user_points;
    }

    public void setUser_points(String user_points) {
        this.user_points = user_points;
    }

}

/*
 * Holds one assessment: its author's username, id, name and picture URL, a title, a float star
 * count, feedback text and an update time. It has no setters, so it is read-only, and it is the
 * entry type of AssessmentsAddResult and AssessmentsByEventIdResult.
 */
package com.calnonex.feu.cultureapp.model;

/**
 * is_deleted is a String: an added assessment answers "1" there when it had been deleted before.
 */
public class Assessment {
    private String username;
    private int user_id;
    private String profile_url;
    private String name;
    private String title;
    /**
     * A float, so a fractional count such as 3.5 is kept.
     */
    private float star_count;
    private String updated_at;
    private String feedback;
    private String is_deleted;

    public String getUsername() {
        return username;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public float getStar_count() {
        return star_count;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getIs_deleted() {
        return is_deleted;
    }
}

package com.calnonex.feu.cultureapp.model;

/**
 * The user a student login answers; same keys as the social login's User.
 */
public class StudentUser {
    private int id;
    private String first_name;
    private String last_name;
    private String email;
    private String profile_url;
    private int role;

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public int getRole() {
        return role;
    }
}

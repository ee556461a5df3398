/*
 * Holds one reward: an int id, the prize name, the prize points kept as a string, the prize image,
 * an int is_deleted flag, and creation and update timestamps as strings. Every field has a getter
 * and a setter. RedeemItem extends this class, so a change here reaches both types.
 */
package com.calnonex.feu.cultureapp.model;

public class Reward {
    private int id;
    private String prize_name;
    /**
     * The points are a String, so a caller must parse them before doing any arithmetic.
     */
    private String prize_points;
    private String prize_image;
    private int is_deleted;
    private String created_at;
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getPrize_points() {
        return prize_points;
    }

    public void setPrize_points(String prize_points) {
        this.prize_points = prize_points;
    }

    public String getPrize_image() {
        return prize_image;
    }

    public void setPrize_image(String prize_image) {
        this.prize_image = prize_image;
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
}

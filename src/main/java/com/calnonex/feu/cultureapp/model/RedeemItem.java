/*
 * Holds a redemption record. Extending Reward, it inherits the id, prize name, points and image,
 * the deleted flag and the timestamps. It adds user_id and prize_id, an int is_used flag, a
 * reference string, the points redeemed as a string and a pdf_url. Every field has a getter and a
 * setter.
 */
package com.calnonex.feu.cultureapp.model;

public class RedeemItem extends Reward {
    private int user_id;
    private int prize_id;
    private int is_used;
    private String reference;
    private String points_redeemed;
    private String pdf_url;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(int prize_id) {
        this.prize_id = prize_id;
    }

    public int getIs_used() {
        return is_used;
    }

    public void setIs_used(int is_used) {
        this.is_used = is_used;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPoints_redeemed() {
        return points_redeemed;
    }

    public void setPoints_redeemed(String points_redeemed) {
        this.points_redeemed = points_redeemed;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

}

/*
 * Holds an id, a user id and an int favorite flag, all set once in the constructor; only the user
 * id and the flag have getters.
 */
package com.calnonex.feu.cultureapp.data.model;

/**
 * One favorite flag row of VideoFavoriteDB.
 */
public class VideoModel {
    private int id;
    private int userId;
    private int isFavorite;

    public VideoModel(int id, int userId, int isFavorite) {
        this.id = id;
        this.userId = userId;
        this.isFavorite = isFavorite;
    }

    public int getUserId() {
        return userId;
    }

    public int getIsFavorite() {
        return isFavorite;
    }
}

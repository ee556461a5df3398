package com.calnonex.feu.cultureapp.model;

import java.io.File;

/**
 * A photo to upload: the uploader, the caption, the endpoint path and the file.
 */
public class GalleryPhoto {
    private int userId;
    private String comment;
    private String url;
    private File file;

    public GalleryPhoto(int userId, String comment, String url, File file) {
        this.userId = userId;
        this.comment = comment;
        this.url = url;
        this.file = file;
    }

    public int getUserId() {
        return userId;
    }

    public String getComment() {
        return comment;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}

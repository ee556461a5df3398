/*
 * Keeps a local copy of video records in videos_table, using the helper methods it inherits from
 * BaseDB. insert writes a list one video at a time: checkIfIdExists decides between a full insert
 * and update, which rewrites every column except id. The isOnline flag decides whether the
 * inherited delete runs first. getVideos returns every row, highest id first, with no is_deleted
 * filter, and getDataByID reads one row by id. The favorite boolean is stored as the integer 1 or
 * 0 and read back as "equals 1".
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnonex.feu.cultureapp.model.Video;
import com.calnonex.feu.cultureapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideosDB extends BaseDB {

    private static final String TAG = "VideosDB";

    private static final String TABLE_NAME = "videos_table";


    private static final String COl_ID = "id";
    private static final String COl_USER_ID = "user_id";
    private static final String COl_IS_ARCHIVED = "is_archived";
    private static final String COL_VIDEO_TITLE = "video_title";
    private static final String COL_VIDEO_URL = "video_url";
    private static final String COL_POSTER_URL = "poster_url";
    private static final String COL_VIDEO_CAPTION = "video_caption";
    private static final String COL_VIDEO_REGEX = "video_regex";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_FAVORITE = "favorite";
    private static final String COL_DATE_UPLOADED = "date_uploaded";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_UPDATED_AT = "updated_at";

    private static VideosDB instance;

    /**
     * The object is built on the first call only; later calls return it and ignore the context
     * they pass, so every caller shares the first caller's context.
     */
    public static VideosDB getInstance(Context context) {
        if (instance == null) {
            instance = new VideosDB(context);
        }
        return instance;
    }

    private VideosDB(Context context) {
        super(context);
    }

    /**
     * id has no PRIMARY KEY or UNIQUE constraint, so duplicate ids are kept out only by the
     * checkIfIdExists test in insert. Unlike the rewards table, is_archived, is_deleted, favorite
     * and user_id are INTEGER columns, so their flags keep integer affinity.
     */
    static final String SQL_CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME
            + " ("
            + COl_ID + " INTEGER, "
            + COl_IS_ARCHIVED + " INTEGER, "
            + COL_VIDEO_TITLE + " VARCHAR, "
            + COL_VIDEO_URL + " VARCHAR, "
            + COL_POSTER_URL + " VARCHAR, "
            + COL_VIDEO_CAPTION + " VARCHAR, "
            + COL_VIDEO_REGEX + " VARCHAR, "
            + COL_IS_DELETED + " INTEGER, "
            + COL_FAVORITE + " INTEGER, "
            + COl_USER_ID + " INTEGER, "
            + COL_CREATED_AT + " VARCHAR, "
            + COL_DATE_UPLOADED + " VARCHAR, "
            + COL_UPDATED_AT + " VARCHAR "
            + ");";

    static final String SQL_DELETE_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public void insert(List<Video> videos, boolean isOnline) {
        // With isOnline false, the inherited delete runs once before the loop with a null where
        // clause. With isOnline true it is skipped, so rows already stored stay in place and the
        // list is merged into them by id.
        if (!isOnline) {
            delete(TABLE_NAME, null, null);
        }
        for (Video video : videos) {
            ContentValues values = new ContentValues();
            values.put(COl_ID, video.getId());
            values.put(COl_USER_ID, video.getUser_id());
            values.put(COl_IS_ARCHIVED, video.getIs_archived());
            values.put(COL_VIDEO_TITLE, video.getVideo_title());
            values.put(COL_VIDEO_URL, video.getVideo_url());
            values.put(COL_POSTER_URL, video.getPoster_url());
            values.put(COL_VIDEO_CAPTION, video.getVideo_caption());
            values.put(COL_VIDEO_REGEX, video.getVideo_regex());
            values.put(COL_IS_DELETED, video.getIs_deleted());
            // The boolean becomes 1 for true and 0 for false; getVideos and getDataByID turn only
            // 1 back into true.
            values.put(COL_FAVORITE, (video.isFavorite() ? 1 : 0));
            values.put(COL_DATE_UPLOADED, video.getDate_uploaded());
            values.put(COL_CREATED_AT, video.getCreated_at());
            values.put(COL_UPDATED_AT, video.getUpdated_at());
            // Checking per item means that when a list repeats an id, the first copy is inserted
            // and later copies overwrite it through update. The row ends up with the last copy's
            // values.
            if (!checkIfIdExists(video.getId())) {
                insert(TABLE_NAME, values);
            } else {
                update(video);
            }
        }
    }

    /**
     * method to check if video exists
     *
     * @param Id
     * @return boolean - if exists or not.
     */
    private boolean checkIfIdExists(int Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // check if video already exist to avoid duplicates
        String existQuery = "Select * from " + TABLE_NAME + " where " + COl_ID + " = " + Id;
        Cursor cursor = db.rawQuery(existQuery, null);
        // Any row count above zero counts as present, and the cursor is closed on both branches
        // before returning.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Rewrites every column except id, matching on id with LIKE. A digits-only pattern such as
     * "12" has no % or _ wildcards, so it matches only an id whose text is exactly "12". Returns
     * the inherited update's result, or false if an exception is thrown.
     */
    public boolean update(Video video) {
        try {
            ContentValues values = new ContentValues();
            values.put(COl_USER_ID, video.getUser_id());
            values.put(COl_IS_ARCHIVED, video.getIs_archived());
            values.put(COL_VIDEO_TITLE, video.getVideo_title());
            values.put(COL_VIDEO_URL, video.getVideo_url());
            values.put(COL_POSTER_URL, video.getPoster_url());
            values.put(COL_VIDEO_CAPTION, video.getVideo_caption());
            values.put(COL_VIDEO_REGEX, video.getVideo_regex());
            values.put(COL_IS_DELETED, video.getIs_deleted());
            values.put(COL_FAVORITE, (video.isFavorite() ? 1 : 0));
            values.put(COL_DATE_UPLOADED, video.getDate_uploaded());
            values.put(COL_CREATED_AT, video.getCreated_at());
            values.put(COL_UPDATED_AT, video.getUpdated_at());
            return update(TABLE_NAME, values, COl_ID + " LIKE ?", new String[]{String.valueOf(video.getId())});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<Video> getVideos() {
        List<Video> videos = new ArrayList<Video>();
        // There is no is_deleted or is_archived filter, so flagged rows are returned too; callers
        // that must hide them have to check the fields. ORDER BY id DESC returns ids 4, 9, 6 as 9,
        // 6, 4.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY id DESC;";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // The row count is logged before any row is read, so the log shows the number of rows the
        // returned list will hold.
        LogUtils.d(TAG, "getVideos cursor.getCount()---> " + cursor.getCount());
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Video video = new Video();
                video.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                video.setUser_id(cursor.getInt(cursor.getColumnIndex(COl_USER_ID)));
                video.setIs_archived(cursor.getInt(cursor.getColumnIndex(COl_IS_ARCHIVED)));
                video.setVideo_caption(cursor.getString(cursor.getColumnIndex(COL_VIDEO_CAPTION)));
                video.setVideo_title(cursor.getString(cursor.getColumnIndex(COL_VIDEO_TITLE)));
                video.setVideo_url(cursor.getString(cursor.getColumnIndex(COL_VIDEO_URL)));
                video.setPoster_url(cursor.getString(cursor.getColumnIndex(COL_POSTER_URL)));
                video.setVideo_regex(cursor.getString(cursor.getColumnIndex(COL_VIDEO_REGEX)));
                video.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                // Only a stored 1 becomes true; 0, or any other integer, becomes false.
                video.setFavorite(cursor.getInt(cursor.getColumnIndex(COL_FAVORITE)) == 1);
                video.setDate_uploaded(cursor.getString(cursor.getColumnIndex(COL_DATE_UPLOADED)));
                video.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                video.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));
                videos.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }

    /**
     * With no matching row this returns a Video with default fields, and null only on an
     * exception.
     */
    public Video getDataByID(int videoId) {
        try {
            Video video = new Video();
            // The projection names all thirteen columns of the create query, so every
            // getColumnIndex call below finds its column.
            Cursor cursor = getCursor(TABLE_NAME, new String[]{
                            COl_ID,
                            COl_IS_ARCHIVED,
                            COL_VIDEO_TITLE,
                            COL_VIDEO_URL,
                            COL_POSTER_URL,
                            COL_VIDEO_CAPTION,
                            COL_VIDEO_REGEX,
                            COL_IS_DELETED,
                            COL_FAVORITE,
                            COl_USER_ID,
                            COL_CREATED_AT,
                            COL_UPDATED_AT,
                            COL_DATE_UPLOADED

                    }, COl_ID + " =? ",
                    new String[]{String.valueOf(videoId)},
                    null
            );
            // With a zero count the cursor is only closed, and the caller receives the untouched
            // default Video.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // isFirst holds only on the first row, and the moveToNext at the end of the body
                // leaves that row. The body therefore runs once, and any later row with the same
                // id is ignored.
                while (cursor.isFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(COl_ID));
                    int user_id = cursor.getInt(cursor.getColumnIndex(COl_USER_ID));
                    int is_archived = cursor.getInt(cursor.getColumnIndex(COl_IS_ARCHIVED));
                    String video_title = cursor.getString(cursor.getColumnIndex(COL_VIDEO_TITLE));
                    String video_url = cursor.getString(cursor.getColumnIndex(COL_VIDEO_URL));
                    String poster_url = cursor.getString(cursor.getColumnIndex(COL_POSTER_URL));
                    String video_caption = cursor.getString(cursor.getColumnIndex(COL_VIDEO_CAPTION));
                    String video_regex = cursor.getString(cursor.getColumnIndex(COL_VIDEO_REGEX));
                    // As in getVideos, only a stored 1 is read as a favorite.
                    boolean is_favorite = cursor.getInt(cursor.getColumnIndex(COL_FAVORITE)) == 1;
                    int is_deleted = cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED));
                    String created_at = cursor.getString(cursor.getColumnIndex(COL_CREATED_AT));
                    String updated_at = cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT));
                    String date_uploaded = cursor.getString(cursor.getColumnIndex(COL_DATE_UPLOADED));

                    video.setId(id);
                    video.setUser_id(user_id);
                    video.setIs_archived(is_archived);
                    video.setVideo_caption(video_caption);
                    video.setVideo_title(video_title);
                    video.setVideo_url(video_url);
                    video.setPoster_url(poster_url);
                    video.setVideo_regex(video_regex);
                    video.setIs_deleted(is_deleted);
                    video.setFavorite(is_favorite);
                    video.setCreated_at(created_at);
                    video.setUpdated_at(updated_at);
                    video.setDate_uploaded(date_uploaded);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return video;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same digits-only LIKE match as update and returns the inherited delete's result, or
     * false if it throws.
     */
    public boolean delete(int videoId) {
        try {
            return delete(TABLE_NAME, COl_ID + " LIKE ?", new String[]{String.valueOf(videoId)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes a null where clause and null arguments to the inherited delete, the same call insert
     * makes when isOnline is false. Returns that call's result, or false if it throws.
     */
    public boolean deleteAll() {
        try {
            return delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

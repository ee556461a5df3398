/*
 * Caches gallery images in photos_table through one shared PhotosDB built on BaseDB. insert takes
 * a page of Image objects, clears the table unless the call is paginated, and upserts each image
 * by id, with checkIfIdExists picking between a plain insert and update. getPhotos returns all
 * rows with the highest id first, and getDataByID rebuilds a single Image. delete removes one row
 * by id, and deleteAll makes the no-selection delete. The favorite flag is stored as INTEGER 1 or
 * 0 and read back as true only when the stored value is exactly 1.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnonex.feu.cultureapp.model.Image;
import com.calnonex.feu.cultureapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotosDB extends BaseDB {
    private static final String TAG = "PhotosDB";

    private static final String TABLE_NAME = "photos_table";

    private static final String COl_ID = "id";
    private static final String COl_IS_ARCHIVED = "is_archived";

    private static final String COl_USER_ID = "user_id";
    private static final String COL_IMAGE_URL = "image_url";
    private static final String COL_IMAGE_CAPTION = "image_caption";
    private static final String COL_IMAGE_REGEX = "image_regex";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_FAVORITE = "favorite";
    private static final String COL_FAVORITE_COUNT = "favorite_count";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_UPDATED_AT = "updated_at";
    private static final String COL_DATE_UPLOADED = "date_uploaded";
    private static final String COL_UPLOADER = "uploader";

    /**
     * The schema declares no primary key or unique constraint on id, so one row per id rests on
     * the exists check in insert. The user_id constant is not a column of this table, and nothing
     * here reads or writes it.
     */
    static final String SQL_CREATE_TABLE_QUERY = "CREATE TABLE "
            + TABLE_NAME + " (" + COl_ID + " INTEGER, "
            + COl_IS_ARCHIVED + " INTEGER, "
            + COL_IMAGE_URL + " VARCHAR, "
            + COL_IMAGE_CAPTION + " VARCHAR, "
            + COL_IMAGE_REGEX + " VARCHAR, "
            + COL_IS_DELETED + " INTEGER, "
            + COL_FAVORITE + " INTEGER, "
            + COL_FAVORITE_COUNT + " INTEGER, "
            + COL_CREATED_AT + " VARCHAR, "
            + COL_DATE_UPLOADED + " VARCHAR, "
            + COL_UPDATED_AT + " VARCHAR, "
            + COL_UPLOADER + " VARCHAR"
            + ");";

    static final String SQL_DELETE_TABLE_QUERY
            = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static PhotosDB instance;

    /**
     * Creates the instance on the first call and reuses it afterwards; only the first caller's
     * context is passed to BaseDB.
     */
    public static PhotosDB getInstance(Context context) {
        if (instance == null) {
            instance = new PhotosDB(context);
        }
        return instance;
    }

    private PhotosDB(Context context) {
        super(context);
    }

    /**
     * Merges a page of images. With isPaginate false, the no-selection delete runs first, the same
     * call deleteAll makes, so the page replaces what was stored; with true, earlier pages stay.
     * Each image is then inserted when its id is new or sent to update when it exists. If page 2
     * repeats id 40 from page 1, row 40 is overwritten with the page-2 values instead of being
     * duplicated.
     */
    public void insert(List<Image> imageList, boolean isPaginate) {
        if (!isPaginate)
            delete(TABLE_NAME, null, null);
        for (Image item: imageList){
            ContentValues values = new ContentValues();
            values.put(COl_ID, item.getId());
            values.put(COl_IS_ARCHIVED, item.getIs_archived());
            values.put(COL_IMAGE_URL, item.getImage_url());
            values.put(COL_IMAGE_CAPTION, item.getImage_caption());
            values.put(COL_IMAGE_REGEX, item.getImage_regex());
            values.put(COL_IS_DELETED, item.getIs_deleted());
            // The flag is written as 1 or 0. getPhotos and getDataByID map 1 back to true and any
            // other stored value to false.
            values.put(COL_FAVORITE, item.isFavorite() ? 1 : 0);
            values.put(COL_FAVORITE_COUNT, item.getFavorite_count());
            values.put(COL_DATE_UPLOADED, item.getDate_uploaded());
            values.put(COL_CREATED_AT, item.getCreated_at());
            values.put(COL_UPDATED_AT, item.getUpdated_at());
            values.put(COL_UPLOADER, item.getUploader());

            // One lookup query per image chooses the branch. These ContentValues, which include
            // the id, are used only for the insert; update builds its own set.
            if (!checkIfIdExists(item.getId()))
                insert(TABLE_NAME,values);
            else
                update(item);

        }
    }

    /**
     * Counts the rows whose id equals the int concatenated into the query; any count above zero
     * means the id is present. The cursor is closed before either return.
     */
    private boolean checkIfIdExists(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "Select * from " + TABLE_NAME + " where " + COl_ID+ " = " + id;
        Cursor cursor = db.rawQuery(Query, null);
        if(cursor.getCount() <= 0){
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Rewrites every column except id on the rows whose id text matches through LIKE. The argument
     * is a plain integer string with no wildcards, so it matches only the same id: 7 does not
     * match 17. Exceptions are printed and give false; otherwise the inherited update's result is
     * returned.
     */
    public boolean update(Image item) {
        try {
            ContentValues values = new ContentValues();
            values.put(COl_IS_ARCHIVED, item.getIs_archived());
            values.put(COL_IMAGE_URL, item.getImage_url());
            values.put(COL_IMAGE_CAPTION, item.getImage_caption());
            values.put(COL_IMAGE_REGEX, item.getImage_regex());
            values.put(COL_IS_DELETED, item.getIs_deleted());
            values.put(COL_FAVORITE, item.isFavorite()? 1 : 0);
            values.put(COL_FAVORITE_COUNT, item.getFavorite_count());
            values.put(COL_DATE_UPLOADED, item.getDate_uploaded());
            values.put(COL_CREATED_AT, item.getCreated_at());
            values.put(COL_UPDATED_AT, item.getUpdated_at());
            values.put(COL_UPLOADER, item.getUploader());
            return update(TABLE_NAME, values, COl_ID + " LIKE ?",
                    new String[] { String.valueOf(item.getId()) });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * ORDER BY id DESC puts the highest id first, so stored ids 3, 9, 5 come back as 9, 5, 3. An
     * empty table skips the loop and returns an empty list. The row count is logged before the
     * loop and the list size after it, and the two match because each row adds one Image.
     */
    public List<Image> getPhotos(){
        List<Image> imageList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COl_ID + " DESC;", null);
        LogUtils.d(TAG, "getPhotos cursor.getCount()---> " + cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                Image item = new Image();
                item.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                item.setIs_archived(cursor.getInt(cursor.getColumnIndex(COl_IS_ARCHIVED)));
                item.setImage_caption(cursor.getString(cursor.getColumnIndex(COL_IMAGE_CAPTION)));
                item.setImage_url(cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL)));
                item.setImage_regex(cursor.getString(cursor.getColumnIndex(COL_IMAGE_REGEX)));
                item.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                // Only an exact 1 becomes true, so a NULL column, which getInt typically reads as
                // 0, gives false.
                item.setFavorite(cursor.getInt(cursor.getColumnIndex(COL_FAVORITE)) == 1 ? true : false);
                item.setFavorite_count(cursor.getInt(cursor.getColumnIndex(COL_FAVORITE_COUNT)));
                item.setDate_uploaded(cursor.getString(cursor.getColumnIndex(COL_DATE_UPLOADED)));
                item.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                item.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));
                item.setUploader(cursor.getString(cursor.getColumnIndex(COL_UPLOADER)));
                imageList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        LogUtils.d(TAG, "getPhotos size---> " + imageList.size());
        return imageList;
    }

    /**
     * Fetches one image by a bound id argument through the inherited getCursor. With no match, it
     * returns a new Image with nothing set rather than null; null appears only when an exception
     * is caught.
     */
    public Image getDataByID(int id){
        try {

            Image image = new Image();
            String[] columns = { COl_ID, COl_IS_ARCHIVED, COL_IMAGE_URL, COL_IMAGE_CAPTION,
                    COL_IMAGE_REGEX, COL_IS_DELETED, COL_FAVORITE, COL_FAVORITE_COUNT, COL_CREATED_AT, COL_UPDATED_AT,
                    COL_UPLOADER, COL_DATE_UPLOADED };
            String selection =  COl_ID + " =? ";
            String[] selectionArgs = { String.valueOf(id) };

            Cursor cursor = getCursor(TABLE_NAME, columns, selection, selectionArgs, null);
            if (cursor.getCount() > 0) {
                // Runs at most once, because moveToNext leaves the first row and isFirst then
                // turns false. If several rows shared this id, only the first would be copied.
                for (cursor.moveToFirst(); cursor.isFirst(); cursor.moveToNext()) {
                    int photoID = cursor.getInt(cursor.getColumnIndex(COl_ID));
                    int is_archived = cursor.getInt(cursor.getColumnIndex(COl_IS_ARCHIVED));
                    String image_url = cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL));
                    String image_caption = cursor.getString(cursor.getColumnIndex(COL_IMAGE_CAPTION));
                    String image_regex = cursor.getString(cursor.getColumnIndex(COL_IMAGE_REGEX));
                    boolean favorite = cursor.getInt(cursor.getColumnIndex(COL_FAVORITE))==1?true: false;
                    int favorite_count = cursor.getInt(cursor.getColumnIndex(COL_FAVORITE_COUNT));
                    int is_deleted = cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED));
                    String created_at = cursor.getString(cursor.getColumnIndex(COL_CREATED_AT));
                    String updated_at = cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT));
                    String uploader = cursor.getString(cursor.getColumnIndex(COL_UPLOADER));
                    String date_uploaded = cursor.getString(cursor.getColumnIndex(COL_DATE_UPLOADED));

                    image.setId(photoID);
                    image.setIs_archived(is_archived);
                    image.setImage_caption(image_caption);
                    image.setImage_url(image_url);
                    image.setImage_regex(image_regex);
                    image.setIs_deleted(is_deleted);
                    image.setFavorite(favorite);
                    image.setFavorite_count(favorite_count);
                    image.setCreated_at(created_at);
                    image.setUpdated_at(updated_at);
                    image.setUploader(uploader);
                    image.setDate_uploaded(date_uploaded);

                }
            }
            cursor.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the rows whose id text LIKE-matches photoID and returns the inherited delete's
     * result. Exceptions are printed and reported as false.
     */
    public boolean delete(int photoID) {
        try {
           return delete(TABLE_NAME, COl_ID + " LIKE ?",
                   new String[] { String.valueOf(photoID) });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The same no-selection delete that insert makes for a non-paginated page, wrapped so that an
     * exception is printed and returns false.
     */
    public boolean deleteAll() {
        try {
            return delete(TABLE_NAME, null,
                    null);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

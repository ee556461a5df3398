/*
 * Stores redeemed prizes in redeem_table through one shared RedeemDB built on BaseDB. Unlike the
 * photo and news tables, insert takes no pagination flag: it always starts with a no-selection
 * delete and then upserts each RedeemItem by id, with checkIfIdExists choosing insert or update.
 * getRedeems lists all rows with the highest id first, getDataByID rebuilds one item, and delete
 * removes one row by id. prize_points and points_redeemed are VARCHAR columns, so point amounts go
 * in and come back as strings, not numbers.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnonex.feu.cultureapp.model.RedeemItem;

import java.util.ArrayList;
import java.util.List;

public class RedeemDB extends BaseDB {
    private static final String TAG = "RedeemDB";
    private static final String TABLE_NAME = "redeem_table";

    private static final String COl_ID = "id";
    private static final String COl_USER_ID = "user_id";
    private static final String COl_PRIZE_ID = "prize_id";
    private static final String COl_IS_USED = "is_used";

    private static final String COL_PRIZE_NAME = "prize_name";
    private static final String COL_PRIZE_POINTS = "prize_points";
    private static final String COL_PRIZE_IMAGE = "prize_image";
    private static final String COL_REFERENCE = "reference";
    private static final String COL_POINTS_REDEEMED = "points_redeemed";
    private static final String COL_PDF_URL = "pdf_url";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_UPDATED_AT = "updated_at";

    /**
     * The schema declares no primary key or unique constraint on id. One row per id is kept by the
     * exists check in insert, and prize points are text columns even though they hold amounts.
     */
    static final String SQL_CREATE_TABLE_QUERY = "CREATE TABLE "
            + TABLE_NAME + " ("
            + COl_ID + " INTEGER, "
            + COl_USER_ID + " INTEGER, "
            + COl_PRIZE_ID + " INTEGER, "
            + COl_IS_USED + " INTEGER, "
            + COL_PRIZE_NAME + " VARCHAR, "
            + COL_PRIZE_POINTS + " VARCHAR, "
            + COL_PRIZE_IMAGE + " VARCHAR, "
            + COL_REFERENCE + " VARCHAR, "
            + COL_POINTS_REDEEMED + " VARCHAR, "
            + COL_PDF_URL + " VARCHAR, "
            + COL_IS_DELETED + " INTEGER, "
            + COL_CREATED_AT + " VARCHAR, "
            + COL_UPDATED_AT + " VARCHAR "
            + ");";

    static final String SQL_DELETE_TABLE_QUERY
            = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static RedeemDB instance;


    /**
     * Creates the instance on the first call and reuses it afterwards; later contexts are not
     * used.
     */
    public static RedeemDB getInstance(Context context) {
        if (instance == null) {
            instance = new RedeemDB(context);
        }
        return instance;
    }

    private RedeemDB(Context context) {
        super(context);
    }


    /**
     * Replaces the stored set with the given list, because the no-selection delete runs on every
     * call. If that delete leaves the table empty, the exists check can only find ids written
     * earlier in this same loop. So a list with ids 7, 4, 7 ends with two rows, and row 7 holds
     * the third item's values. An empty list leaves only the effect of the delete.
     */
    public void insert(List<RedeemItem> redeemItems) {
        delete(TABLE_NAME, null, null);
        for (RedeemItem item: redeemItems){
            ContentValues values = new ContentValues();
            // The id goes into these values only for the insert branch; update matches on id and
            // leaves that column unchanged.
            values.put(COl_ID, item.getId());
            values.put(COl_USER_ID, item.getUser_id());
            values.put(COl_PRIZE_ID, item.getPrize_id());
            values.put(COl_IS_USED, item.getIs_used());
            values.put(COL_PRIZE_NAME, item.getPrize_name());
            values.put(COL_PRIZE_POINTS, item.getPrize_points());
            values.put(COL_PRIZE_IMAGE, item.getPrize_image());
            values.put(COL_REFERENCE, item.getReference());
            values.put(COL_POINTS_REDEEMED, item.getPoints_redeemed());
            values.put(COL_PDF_URL, item.getPdf_url());
            values.put(COL_IS_DELETED, item.getIs_deleted());
            values.put(COL_CREATED_AT, item.getCreated_at());
            values.put(COL_UPDATED_AT, item.getUpdated_at());

            // One lookup per item chooses the branch, so a repeated id within the list updates the
            // row instead of adding a second one.
            if (!checkIfIdExists(item.getId()))
                insert(TABLE_NAME,values);
            else
                update(item);

        }
    }

    /**
     * Counts the rows whose id equals the int concatenated into the query, and returns true for
     * any count above zero. The cursor is closed before each return.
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
     * Rewrites every column except id on the rows whose id text LIKE-matches the item's id. A
     * digit-only argument has no wildcards, so 5 matches only 5, not 15. Exceptions are printed
     * and return false; otherwise the inherited update's result is returned.
     */
    public boolean update(RedeemItem item) {
        try {
            ContentValues values = new ContentValues();
            values.put(COl_USER_ID, item.getUser_id());
            values.put(COl_PRIZE_ID, item.getPrize_id());
            values.put(COl_IS_USED, item.getIs_used());
            values.put(COL_PRIZE_NAME, item.getPrize_name());
            values.put(COL_PRIZE_POINTS, item.getPrize_points());
            values.put(COL_PRIZE_IMAGE, item.getPrize_image());
            values.put(COL_REFERENCE, item.getReference());
            values.put(COL_POINTS_REDEEMED, item.getPoints_redeemed());
            values.put(COL_PDF_URL, item.getPdf_url());
            values.put(COL_IS_DELETED, item.getIs_deleted());
            values.put(COL_CREATED_AT, item.getCreated_at());
            values.put(COL_UPDATED_AT, item.getUpdated_at());

            return update(TABLE_NAME, values, COl_ID + " LIKE ?",
                    new String[] { String.valueOf(item.getId()) });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns all rows sorted by id descending, so ids 2, 8, 5 come back as 8, 5, 2. An empty
     * table gives an empty list because moveToFirst is false.
     */
    public List<RedeemItem> getRedeems(){
        List<RedeemItem> redeemItems = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COl_ID + " DESC;", null);

        if (cursor.moveToFirst()) {
            do {
                RedeemItem item = new RedeemItem();
                item.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                item.setUser_id(cursor.getInt(cursor.getColumnIndex(COl_USER_ID)));
                item.setPrize_id(cursor.getInt(cursor.getColumnIndex(COl_PRIZE_ID)));
                item.setIs_used(cursor.getInt(cursor.getColumnIndex(COl_IS_USED)));
                item.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                item.setPrize_name(cursor.getString(cursor.getColumnIndex(COL_PRIZE_NAME)));
                item.setPrize_points(cursor.getString(cursor.getColumnIndex(COL_PRIZE_POINTS)));
                item.setPrize_image(cursor.getString(cursor.getColumnIndex(COL_PRIZE_IMAGE)));
                item.setReference(cursor.getString(cursor.getColumnIndex(COL_REFERENCE)));
                item.setPoints_redeemed(cursor.getString(cursor.getColumnIndex(COL_POINTS_REDEEMED)));
                item.setPdf_url(cursor.getString(cursor.getColumnIndex(COL_PDF_URL)));
                item.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                item.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));
                redeemItems.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return redeemItems;
    }

    /**
     * Fetches one redeem by a bound id argument. When nothing matches, it returns a new RedeemItem
     * with no fields set rather than null; null is returned only after a caught exception.
     */
    public RedeemItem getDataByID(int id){
        try {
            RedeemItem item = new RedeemItem();
            String[] columns = { COl_ID, COl_USER_ID, COl_PRIZE_ID, COl_IS_USED, COL_REFERENCE,
            COL_POINTS_REDEEMED, COL_PDF_URL, COL_PRIZE_NAME,COL_PRIZE_POINTS, COL_PRIZE_IMAGE, COL_IS_DELETED,
                    COL_CREATED_AT, COL_UPDATED_AT };
            String selection =  COl_ID + " =? ";
            String[] selectionArgs = { String.valueOf(id) };

            Cursor cursor = getCursor(TABLE_NAME, columns, selection, selectionArgs, null);
            if (cursor.getCount() > 0) {
                // The isFirst test stops the loop after one pass, since moveToNext moves off the
                // first row, so at most one matching row is copied.
                for (cursor.moveToFirst(); cursor.isFirst(); cursor.moveToNext()) {
                    item.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                    item.setUser_id(cursor.getInt(cursor.getColumnIndex(COl_USER_ID)));
                    item.setPrize_id(cursor.getInt(cursor.getColumnIndex(COl_PRIZE_ID)));
                    item.setIs_used(cursor.getInt(cursor.getColumnIndex(COl_IS_USED)));
                    item.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                    item.setPrize_name(cursor.getString(cursor.getColumnIndex(COL_PRIZE_NAME)));
                    item.setPrize_points(cursor.getString(cursor.getColumnIndex(COL_PRIZE_POINTS)));
                    item.setPrize_image(cursor.getString(cursor.getColumnIndex(COL_PRIZE_IMAGE)));
                    item.setReference(cursor.getString(cursor.getColumnIndex(COL_REFERENCE)));
                    item.setPoints_redeemed(cursor.getString(cursor.getColumnIndex(COL_POINTS_REDEEMED)));
                    item.setPdf_url(cursor.getString(cursor.getColumnIndex(COL_PDF_URL)));
                    item.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                    item.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));
                }
            }
            cursor.close();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the rows whose id text LIKE-matches redeemId and returns the inherited delete's
     * result. Exceptions are printed and reported as false.
     */
    public boolean delete(int redeemId) {
        try {
            return delete(TABLE_NAME, COl_ID + " LIKE ?",
                    new String[] { String.valueOf(redeemId) });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}

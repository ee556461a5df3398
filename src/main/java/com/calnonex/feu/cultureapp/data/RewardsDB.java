/*
 * Keeps a local copy of reward records in rewards_table, using the helper methods it inherits from
 * BaseDB. insert takes a whole list and first calls the inherited delete with no where clause. For
 * each reward it then asks checkIfIdExists and either inserts a full row or passes the reward to
 * update, which rewrites every column except id. getRewards reads back rows whose is_deleted is 0,
 * highest id first. getDataByID fills one Reward from the row with a given id.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnonex.feu.cultureapp.model.Reward;

import java.util.ArrayList;
import java.util.List;

public class RewardsDB extends BaseDB {

    private static final String TAG = "RewardsDB";

    private static final String TABLE_NAME = "rewards_table";

    private static final String COl_ID = "id";
    private static final String COL_PRIZE_NAME = "prize_name";
    private static final String COL_PRIZE_POINTS = "prize_points";
    private static final String COL_PRIZE_IMAGE = "prize_image";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_UPDATED_AT = "updated_at";

    private static RewardsDB instance;

    /**
     * The object is built on the first call only; later calls return it and ignore the context
     * they pass, so every caller shares the first caller's context.
     */
    public static RewardsDB getInstance(Context context) {
        if (instance == null) {
            instance = new RewardsDB(context);
        }
        return instance;
    }

    private RewardsDB(Context context) {
        super(context);
    }

    /**
     * id has no PRIMARY KEY or UNIQUE constraint, so SQLite accepts duplicate ids and only the
     * checkIfIdExists test in insert keeps one row per id. is_deleted is VARCHAR, so its values
     * get text affinity; the "=0" in getRewards still matches a stored '0' because SQLite applies
     * the column's text affinity to the literal.
     */
    static final String SQL_CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME
            + " ("
            + COl_ID + " INTEGER, "
            + COL_PRIZE_NAME + " VARCHAR, "
            + COL_PRIZE_POINTS + " VARCHAR, "
            + COL_PRIZE_IMAGE + " VARCHAR, "
            + COL_IS_DELETED + " VARCHAR, "
            + COL_CREATED_AT + " VARCHAR, "
            + COL_UPDATED_AT + " VARCHAR "
            + ");";

    static final String SQL_DELETE_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public void insert(List<Reward> rewards) {
        // This runs once, before the loop, with null where clause and arguments, so it is not
        // limited to the ids in the incoming list.
        delete(TABLE_NAME, null, null);
        for (Reward reward : rewards) {
            ContentValues values = new ContentValues();
            values.put(COl_ID, reward.getId());
            values.put(COL_PRIZE_NAME, reward.getPrize_name());
            values.put(COL_PRIZE_POINTS, reward.getPrize_points());
            values.put(COL_PRIZE_IMAGE, reward.getPrize_image());
            values.put(COL_IS_DELETED, reward.getIs_deleted());
            values.put(COL_CREATED_AT, reward.getCreated_at());
            values.put(COL_UPDATED_AT, reward.getUpdated_at());
            // Checking per item means that when a list repeats an id, the first copy is inserted
            // and later copies overwrite it through update. The row ends up with the last copy's
            // values.
            if (!checkIfIdExists(reward.getId())) {
                insert(TABLE_NAME, values);
            } else {
                update(reward);
            }
        }
    }

    /**
     * method to check if reward exists
     *
     * @param Id
     * @return boolean - if exists or not.
     */
    private boolean checkIfIdExists(int Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // check if reward already exist to avoid duplicates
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
     * "42" has no % or _ wildcards, so it matches only an id whose text is exactly "42". Returns
     * the inherited update's result, or false if an exception is thrown.
     */
    public boolean update(Reward reward) {
        try {
            ContentValues values = new ContentValues();
            values.put(COL_PRIZE_NAME, reward.getPrize_name());
            values.put(COL_PRIZE_POINTS, reward.getPrize_points());
            values.put(COL_PRIZE_IMAGE, reward.getPrize_image());
            values.put(COL_IS_DELETED, reward.getIs_deleted());
            values.put(COL_CREATED_AT, reward.getCreated_at());
            values.put(COL_UPDATED_AT, reward.getUpdated_at());
            return update(TABLE_NAME, values, COl_ID + " LIKE ?", new String[]{String.valueOf(reward.getId())});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<Reward> getRewards() {
        List<Reward> rewards = new ArrayList<Reward>();
        // A row with any is_deleted value other than 0 is skipped. ORDER BY id DESC returns ids 3,
        // 7, 5 as 7, 5, 3.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_IS_DELETED + " =0 ORDER BY id DESC;";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Reward reward = new Reward();
                reward.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                reward.setPrize_name(cursor.getString(cursor.getColumnIndex(COL_PRIZE_NAME)));
                reward.setPrize_points(cursor.getString(cursor.getColumnIndex(COL_PRIZE_POINTS)));
                reward.setPrize_image(cursor.getString(cursor.getColumnIndex(COL_PRIZE_IMAGE)));
                reward.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                reward.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                reward.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));
                rewards.add(reward);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rewards;
    }

    /**
     * When no row matches, this returns a new Reward with default fields; it returns null only
     * after a caught exception, so callers must handle both cases.
     */
    public Reward getDataByID(int rewardId) {
        try {
            Reward reward = new Reward();
            Cursor cursor = getCursor(TABLE_NAME, new String[]{
                            COl_ID,
                            COL_PRIZE_NAME,
                            COL_PRIZE_POINTS,
                            COL_PRIZE_IMAGE,
                            COL_IS_DELETED,
                            COL_CREATED_AT,
                            COL_UPDATED_AT
                    }, COl_ID + " =? ",
                    new String[]{String.valueOf(rewardId)},
                    null
            );
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // isFirst holds only on the first row, and the moveToNext at the end of the body
                // leaves that row. The body therefore runs once, and any later row with the same
                // id is ignored.
                while (cursor.isFirst()) {
                    reward.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                    reward.setPrize_name(cursor.getString(cursor.getColumnIndex(COL_PRIZE_NAME)));
                    reward.setPrize_points(cursor.getString(cursor.getColumnIndex(COL_PRIZE_POINTS)));
                    reward.setPrize_image(cursor.getString(cursor.getColumnIndex(COL_PRIZE_IMAGE)));
                    reward.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                    reward.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                    reward.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return reward;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same digits-only LIKE match as update and returns the inherited delete's result, or
     * false if it throws.
     */
    public boolean delete(int rewardId) {
        try {
            return delete(TABLE_NAME, COl_ID + " LIKE ?", new String[]{String.valueOf(rewardId)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

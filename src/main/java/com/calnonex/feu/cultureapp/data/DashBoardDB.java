/*
 * Caches dashboard Module records in a local SQLite table and reads them back. insert stores a new
 * row, or calls update when getDataByID already finds that id. getAllData returns only rows whose
 * is_activated column holds the string "1". All table access goes through helpers inherited from
 * BaseDB. getInstance hands out one shared instance. The create and drop statements are
 * package-visible constants that this class never runs itself.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnonex.feu.cultureapp.model.Module;

import java.util.ArrayList;
import java.util.List;

public class DashBoardDB extends BaseDB {
    private static final String TAG = "DashBoardDB";

    private static final String TABLE_NAME = "dashboard_table";

    private static final String COl_ID = "id";
    private static final String COl_NAME = "name";
    private static final String COL_IS_ACTIVATED = "is_activated";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_UPDATED_AT = "updated_at";

    /**
     * No column is a primary key or unique, so an id stays single only because insert looks it up
     * first. is_activated is a VARCHAR column, which is why getAllData compares it with the string
     * "1" and not a number.
     */
    static final String SQL_CREATE_TABLE_QUERY =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COl_ID + " INTEGER, "
                    + COl_NAME + " VARCHAR, "
                    + COL_IS_ACTIVATED + " VARCHAR, "
                    + COL_CREATED_AT + " VARCHAR, "
                    + COL_UPDATED_AT + " VARCHAR );";

    static final String SQL_DELETE_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Shared singleton, created lazily by getInstance and kept for the rest of the process.
     */
    private static DashBoardDB instance;

    /**
     * Builds the instance on the first call only; later calls ignore their Context and return the
     * object built with the first one.
     */
    public static DashBoardDB getInstance(Context context) {
        if (instance == null)
            instance = new DashBoardDB(context);

        return instance;
    }

    private DashBoardDB(Context context) {
        super(context);
    }


    /**
     * Upserts one module: every column including id is packed, then getDataByID chooses between a
     * fresh insert and update(module). Any exception is printed and swallowed, so the caller gets
     * no failure signal.
     */
    public void insert(Module module) {
        try {
            getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COl_ID, module.getId());
            values.put(COl_NAME, module.getName());
            values.put(COL_IS_ACTIVATED, module.getIs_activated());
            values.put(COL_CREATED_AT, module.getCreated_at());
            values.put(COL_UPDATED_AT, module.getUpdated_at());

            // getDataByID also returns null when its own query throws, and in that case this
            // branch inserts instead of updating.
            if (getDataByID(module.getId()) == null)
                insert(TABLE_NAME, values);
            else
                update(module);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only activated modules, in whatever order SQLite yields since there is no ORDER BY,
     * and an empty list when none match. The id is read as text and parsed, so a null id would
     * throw NumberFormatException here, outside any try block.
     */
    public List<Module> getAllData() {

        List<Module> moduleList = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();

        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_IS_ACTIVATED + " = ?;";
        Cursor cursor = database.rawQuery(query, new String[]{"1"});

        // moveToFirst is false on an empty result, which skips the do-while so no row is read from
        // an empty cursor.
        if (cursor.moveToFirst()) {
            do {
                Module module = new Module();
                module.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COl_ID))));
                module.setName(cursor.getString(cursor.getColumnIndex(COl_NAME)));
                module.setIs_activated(cursor.getString(cursor.getColumnIndex(COL_IS_ACTIVATED)));
                module.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                module.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));

                moduleList.add(module);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return moduleList;
    }

    /**
     * Returns the module with this id, or null when no row matches or the query throws. The
     * isFirst loop body runs once, because moveToNext leaves the first row, so only the first
     * match is kept.
     */
    public Module getDataByID(int ID) {
        Module module = null;

        try {
            Cursor cursor = getCursor(TABLE_NAME,
                    new String[]{COl_ID, COl_NAME, COL_IS_ACTIVATED,
                            COL_CREATED_AT, COL_UPDATED_AT},
                    COl_ID + " =? ",
                    new String[]{String.valueOf(ID)}, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isFirst()) {

                    int id = cursor.getInt(cursor.getColumnIndex(COl_ID));
                    String name = cursor.getString(cursor.getColumnIndex(COl_NAME));
                    String activated = cursor.getString(cursor.getColumnIndex(COL_IS_ACTIVATED));
                    String created_at = cursor.getString(cursor.getColumnIndex(COL_CREATED_AT));
                    String updated_at = cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT));

                    module = new Module(id, name, activated, created_at, updated_at);
                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return module;
    }
    /**
     * Deletes rows whose id matches the number's text through LIKE, e.g. 7 is bound as "7". An
     * exception yields false.
     */
    public boolean delete(int ID) {
        try {

            boolean check = delete(TABLE_NAME, COl_ID + " LIKE ?",
                    new String[]{String.valueOf(ID)});
            return check;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites name, activation and both timestamps of rows with this module's id; the id is used
     * only in the WHERE clause. Returns the inherited helper's result, or false on exception.
     */
    public boolean update(Module module) {
        try {

            ContentValues data = new ContentValues();
            data.put(COl_NAME, module.getName());
            data.put(COL_IS_ACTIVATED, module.getIs_activated());
            data.put(COL_CREATED_AT, module.getCreated_at());
            data.put(COL_UPDATED_AT, module.getUpdated_at());

            return update(TABLE_NAME,
                    data,
                    COl_ID + " LIKE ?",
                    new String[]{String.valueOf(module.getId())});

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null selection and arguments remove every row of the table.
     */
    public void clearTable() {
        delete(TABLE_NAME, null, null);
    }
}

package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * All subclasses share one database file, so whichever helper opens it first runs onCreate for
 * every table. Each subclass's create statement must be listed there.
 */
public abstract class BaseDB extends SQLiteOpenHelper {

    private static final String TAG = BaseDB.class.getSimpleName();

    /**
     * Bump this after any schema change. onCreate runs only for a new file, and a higher version
     * makes onUpgrade drop and rebuild every table, discarding all cached rows.
     */
    public static final int VERSION = 40;
    public static final String DATABASE_NAME = "FEU_DATABASE";


    public BaseDB(Context context){
        super(context, DATABASE_NAME, null , VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try{
            // The first failing statement ends the loop, so later tables are not created. The
            // error is only printed.
            for (String q : new String[]{
                    "CREATE TABLE dashboard_table (id INTEGER, name VARCHAR, is_activated VARCHAR, created_at VARCHAR, updated_at VARCHAR );",
                    "CREATE TABLE events_table (id INTEGER, event_fragment_id INTEGER, building_id INTEGER, poster_url VARCHAR, event_title VARCHAR, location VARCHAR, latitude DOUBLE, longitude DOUBLE, hashtags VARCHAR, event_details VARCHAR, start_date VARCHAR, start_time VARCHAR, end_date VARCHAR, end_time VARCHAR, is_check_in_activated INTEGER, is_deleted INTEGER, rating REAL, views INTEGER, feedbacks INTEGER, is_checked_in INTEGER NOT NULL, created_at VARCHAR, updated_at VARCHAR );",
                    ArtistsDB.SQL_CREATE_TABLE_QUERY,
                    "CREATE TABLE photos_table (id INTEGER, is_archived INTEGER, image_url VARCHAR, image_caption VARCHAR, image_regex VARCHAR, is_deleted INTEGER, favorite INTEGER, favorite_count INTEGER, created_at VARCHAR, date_uploaded VARCHAR, updated_at VARCHAR, uploader VARCHAR);",
                    "CREATE TABLE videos_table (id INTEGER, is_archived INTEGER, video_title VARCHAR, video_url VARCHAR, poster_url VARCHAR, video_caption VARCHAR, video_regex VARCHAR, is_deleted INTEGER, favorite INTEGER, user_id INTEGER, created_at VARCHAR, date_uploaded VARCHAR, updated_at VARCHAR );",
                    "CREATE TABLE rewards_table (id INTEGER, prize_name VARCHAR, prize_points VARCHAR, prize_image VARCHAR, is_deleted VARCHAR, created_at VARCHAR, updated_at VARCHAR );",
                    "CREATE TABLE redeem_table (id INTEGER, user_id INTEGER, prize_id INTEGER, is_used INTEGER, prize_name VARCHAR, prize_points VARCHAR, prize_image VARCHAR, reference VARCHAR, points_redeemed VARCHAR, pdf_url VARCHAR, is_deleted INTEGER, created_at VARCHAR, updated_at VARCHAR );",
                    CampusInfoDB.SQL_CREATE_TABLE_QUERY,
                    CampusInfoDB.SQL_CREATE_TABLE_QUERY_MEDIA,
                    VideoFavoriteDB.SQL_CREATE_TABLE_QUERY,
                    "CREATE TABLE news_table (id INTEGER, news_title VARCHAR, news_content VARCHAR, news_featured VARCHAR, featured_type VARCHAR, first_name VARCHAR, last_name VARCHAR, is_deleted INTEGER, news_created VARCHAR, updated_at VARCHAR );"
            }) {
                sqLiteDatabase.execSQL(q);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Old and new version numbers are ignored. Every upgrade is a full drop and recreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        try{
            // Must name every table created in onCreate. A table left in place would make its
            // CREATE TABLE fail and stop the rebuild at that point.
            for (String q : new String[]{
                    "DROP TABLE IF EXISTS dashboard_table",
                    "DROP TABLE IF EXISTS events_table",
                    ArtistsDB.SQL_DELETE_TABLE_QUERY,
                    "DROP TABLE IF EXISTS photos_table",
                    "DROP TABLE IF EXISTS videos_table",
                    "DROP TABLE IF EXISTS rewards_table",
                    "DROP TABLE IF EXISTS redeem_table",
                    CampusInfoDB.SQL_DELETE_TABLE_QUERY,
                    CampusInfoDB.SQL_DELETE_TABLE_QUERY_MEDIA,
                    VideoFavoriteDB.SQL_DELETE_TABLE_QUERY,
                    "DROP TABLE IF EXISTS news_table"
            }) {
                sqLiteDatabase.execSQL(q);
            }
            onCreate(sqLiteDatabase);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * This function is to insert data  into a specified table in SQLite database
     * @param tableName is  table name where the insertion happens
     * @param contentValues is the values that is going to be inserted
     * @return true if a row was inserted
     */
    boolean insert(String tableName, ContentValues contentValues){
        try{
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            // SQLiteDatabase.insert returns -1 on failure. Any positive row id counts as success.
            return sqLiteDatabase.insert(tableName,"=?",contentValues) > 0;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * This function is to get data from SQLite table
     * @param tableName is  table name where the data is
     * @param columns     is columns or fields that are going to be selected
     * @param where       is the where condition of the SQL query
     * @param whereArgs   is the corresponding values in case is used a '?' character in "where" parameter
     * @param orderBy     is the order by clause of the SQL query
     * @return a cursor over the selected rows
     */
    Cursor getCursor(String tableName,String[] columns,String where,String[]whereArgs,String orderBy){
        // The caller owns the returned cursor and must close it.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        return sqLiteDatabase.query(tableName,columns,where,whereArgs,null,null,orderBy);
    }

    /**
     * This function is to delete a specific data from SQLite
     * @param tableName is  table name where the data going to be deleted
     * @param conditionString is the where condition
     * @param conditionArgs is the corresponding value in case where condition uses '?' character
     * @return true if at least one row was deleted
     */
    boolean delete(String tableName,String conditionString,String[]conditionArgs){
        // A null condition deletes every row. Unlike insert, exceptions are not caught here.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.delete(tableName,conditionString,conditionArgs)>0;
    }

    /**
     * This function is to update the data in SQLite database
     * @param tableName is the table name where the data is
     * @param cv is the new value that is going to override the previous value in the columns
     * @param conditionString is the where condition
     * @param conditionArgs is the corresponding value in case where condition uses '?' character
     * @return true if at least one row was updated
     */
    protected boolean update(String tableName,ContentValues cv,String conditionString,String[] conditionArgs){
        // Exceptions reach the caller. The subclass wrappers catch them.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        return  sqLiteDatabase.update(tableName,cv,conditionString,conditionArgs)>0;
    }
}

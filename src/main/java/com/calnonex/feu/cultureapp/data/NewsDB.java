/*
 * Caches news items in a local SQLite table, news_table, through one shared NewsDB built on
 * BaseDB. Callers hand a list to insert, which can clear the table first and then upserts each
 * item by id, with checkIfIdExists choosing between a plain insert and update. getAllData and
 * getDataByID rebuild NewsItem objects column by column, and delete and deleteTable remove one row
 * or every row. SQL_CREATE_TABLE_QUERY and SQL_DELETE_TABLE_QUERY are package-visible strings.
 * Every column name used in the ContentValues and cursor reads here has to appear in the create
 * statement, or those reads and writes will not find it.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnonex.feu.cultureapp.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class NewsDB extends BaseDB {
    private static final String TAG = "NewsDB";

    private static final String TABLE_NAME = "news_table";
    private static final String COl_ID = "id";

    private static final String COL_FEATURED_TYPE = "featured_type";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_NEWS_CONTENT = "news_content";
    private static final String COL_NEWS_CREATED = "news_created";
    private static final String COL_NEWS_FEATURED = "news_featured";
    private static final String COL_NEWS_TITLE = "news_title";
    private static final String COL_FIRST_NAME = "first_name";
    private static final String COL_LAST_NAME = "last_name";
    private static final String COL_THUMBNAIL = "updated_at";

    /**
     * The schema declares no primary key or unique constraint on id, so one row per id is kept
     * only by the exists check in insert, not by the database.
     */
    static final String SQL_CREATE_TABLE_QUERY = "" +
            "CREATE TABLE " + TABLE_NAME +  " (" +
            COl_ID + " INTEGER, " +
            COL_NEWS_TITLE + " VARCHAR, " +
            COL_NEWS_CONTENT + " VARCHAR, " +
            COL_NEWS_FEATURED + " VARCHAR, " +
            COL_FEATURED_TYPE + " VARCHAR, " +
            COL_FIRST_NAME + " VARCHAR, " +
            COL_LAST_NAME + " VARCHAR, " +
            COL_IS_DELETED + " INTEGER, " +
            COL_NEWS_CREATED + " VARCHAR, " +
            COL_THUMBNAIL + " VARCHAR " +
            ");";


    static final String SQL_DELETE_TABLE_QUERY
            = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static NewsDB instance;

    /**
     * Creates the instance on the first call and reuses it afterwards, so only the context from
     * that first call reaches BaseDB and later contexts are ignored.
     */
    public static NewsDB getInstance(Context context) {
        if (instance == null) {
            instance = new NewsDB(context);
        }
        return instance;
    }

    private NewsDB(Context context) {
        super(context);
    }

    /**
     * Writes a batch of items. With isPaginate false, the table first gets the same no-selection
     * delete that deleteTable uses, so the batch replaces what was stored; with true, existing
     * rows stay and the batch is merged in. Each item is then inserted if its id is new or handed
     * to update if it is already stored. For example, a list holding id 12 twice ends with a
     * single row 12 that carries the second item's values.
     */
    public void insert(List<NewsItem> newsItems, boolean isPaginate) {
        if (!isPaginate)
            delete(TABLE_NAME, null, null);

        for (NewsItem newsItem: newsItems){

            ContentValues newsValues = new ContentValues();
            newsValues.put(COl_ID, newsItem.getId());
            newsValues.put(COL_NEWS_TITLE, newsItem.getNews_title());
            newsValues.put(COL_NEWS_CONTENT, newsItem.getNews_content());
            newsValues.put(COL_NEWS_FEATURED, newsItem.getNews_featured());
            newsValues.put(COL_FEATURED_TYPE, newsItem.getFeatured_type());
            newsValues.put(COL_FIRST_NAME, newsItem.getFirst_name());
            newsValues.put(COL_LAST_NAME, newsItem.getLast_name());
            newsValues.put(COL_IS_DELETED, newsItem.getIs_deleted());
            newsValues.put(COL_NEWS_CREATED, newsItem.getNews_created());
            newsValues.put(COL_THUMBNAIL, newsItem.getThumbnail());


            // One query per item decides the branch. The ContentValues built above are used only
            // on the insert path, because update builds its own set without the id column.
            if (!checkIfIdExists(newsItem.getId()))
                insert(TABLE_NAME,newsValues);
            else
                update(newsItem);

        }
    }

    /**
     * Counts the rows whose id equals the given int, which is concatenated straight into the SQL;
     * a count above zero means the id is already stored. The cursor is closed on both return
     * paths.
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
     * Overwrites every non-id column of the rows matching the item's id and returns the inherited
     * update's result. The id is bound as text to LIKE. It holds only digits and maybe a minus
     * sign, so it has no wildcards and matches only an id with the same text: 12 matches 12 but
     * not 120. Any exception is printed and reported as false.
     */
    public boolean update(NewsItem newsItem) {
        try {
            ContentValues values = new ContentValues();
            values.put(COL_NEWS_TITLE, newsItem.getNews_title());
            values.put(COL_NEWS_CONTENT, newsItem.getNews_content());
            values.put(COL_NEWS_FEATURED, newsItem.getNews_featured());
            values.put(COL_FEATURED_TYPE, newsItem.getFeatured_type());
            values.put(COL_FIRST_NAME, newsItem.getFirst_name());
            values.put(COL_LAST_NAME, newsItem.getLast_name());
            values.put(COL_IS_DELETED, newsItem.getIs_deleted());
            values.put(COL_NEWS_CREATED, newsItem.getNews_created());
            values.put(COL_THUMBNAIL, newsItem.getThumbnail());

            return update(TABLE_NAME, values, COl_ID + " LIKE ?",
                    new String[] { String.valueOf(newsItem.getId()) });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads every row, in whatever order SQLite returns since there is no ORDER BY, into new
     * NewsItem objects. An empty table gives an empty list because moveToFirst returns false and
     * the loop never runs.
     */
    public List<NewsItem> getAllData(){
        List<NewsItem> newsItems = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NewsItem newsItem = new NewsItem ();
                newsItem.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                newsItem.setNews_title(cursor.getString(cursor.getColumnIndex(COL_NEWS_TITLE)));
                newsItem.setNews_content(cursor.getString(cursor.getColumnIndex(COL_NEWS_CONTENT)));
                newsItem.setNews_featured(cursor.getString(cursor.getColumnIndex(COL_NEWS_FEATURED)));
                newsItem.setFeatured_type(cursor.getString(cursor.getColumnIndex(COL_FEATURED_TYPE)));
                newsItem.setFirst_name(cursor.getString(cursor.getColumnIndex(COL_FIRST_NAME)));
                newsItem.setLast_name(cursor.getString(cursor.getColumnIndex(COL_LAST_NAME)));
                newsItem.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                newsItem.setNews_created(cursor.getString(cursor.getColumnIndex(COL_NEWS_CREATED)));
                newsItem.setThumbnail(cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL)));
                newsItems.add(newsItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.d(TAG, "getAllData size " + newsItems.size());
        return newsItems;
    }

    /**
     * Looks up one item by id with a bound selection argument. When no row matches, it still
     * returns a new, unfilled NewsItem rather than null; null comes back only when an exception is
     * caught.
     */
    public NewsItem getDataByID(int id){
        try {

            NewsItem newsItem = new NewsItem();

            String[] columns = {COl_ID, COL_NEWS_TITLE, COL_NEWS_CONTENT, COL_NEWS_FEATURED,
                    COL_FEATURED_TYPE, COL_FIRST_NAME, COL_LAST_NAME, COL_IS_DELETED, COL_NEWS_CREATED, COL_THUMBNAIL};
            String selection = COl_ID + " =? ";
            String[] selectionArgs = { String.valueOf(id) };

            Cursor cursor = getCursor(TABLE_NAME, columns, selection, selectionArgs, null);
            if (cursor.getCount() > 0) {
                // The isFirst condition lets this body run at most once. After the first
                // moveToNext the cursor is no longer on the first row, so only the first matching
                // row is copied.
                for (cursor.moveToFirst(); cursor.isFirst(); cursor.moveToNext()) {
                    int news_id = cursor.getInt(cursor.getColumnIndex(COl_ID));
                    String news_title = cursor.getString(cursor.getColumnIndex(COL_NEWS_TITLE));
                    String news_content = cursor.getString(cursor.getColumnIndex(COL_NEWS_CONTENT));
                    String news_featured = cursor.getString(cursor.getColumnIndex(COL_NEWS_FEATURED));
                    String featured_type = cursor.getString(cursor.getColumnIndex(COL_FEATURED_TYPE));
                    String first_name = cursor.getString(cursor.getColumnIndex(COL_FIRST_NAME));
                    String last_name = cursor.getString(cursor.getColumnIndex(COL_LAST_NAME));
                    int is_deleted = cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED));
                    String news_created = cursor.getString(cursor.getColumnIndex(COL_NEWS_CREATED));
                    String thumbnail = cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL));

                    newsItem.setId(news_id);
                    newsItem.setNews_title(news_title);
                    newsItem.setNews_content(news_content);
                    newsItem.setNews_featured(news_featured);
                    newsItem.setFeatured_type(featured_type);
                    newsItem.setFirst_name(first_name);
                    newsItem.setLast_name(last_name);
                    newsItem.setIs_deleted(is_deleted);
                    newsItem.setNews_created(news_created);
                    newsItem.setThumbnail(thumbnail);

                }
            }
            cursor.close();
            return newsItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the rows with this id, using the same LIKE text match as update. Exceptions are
     * printed and turned into false.
     */
    public boolean delete(int id) {
        try {
            return delete(TABLE_NAME, COl_ID + " LIKE ?",
                    new String[] { String.valueOf(id) });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes no selection, the same call insert makes for a non-paginated batch. Unlike
     * delete(int), it neither catches exceptions nor returns a result.
     */
    public void deleteTable(){
        delete(TABLE_NAME, null, null);
    }
}

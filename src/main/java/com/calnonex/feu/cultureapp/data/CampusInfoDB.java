/*
 * Stores campus info entries and their media items in two tables of the shared database, with
 * create and drop statements that BaseDB runs when the database is created or upgraded. insert
 * replaces the whole contents: it empties both tables, then writes each entry and its media. Each
 * media row is linked to its entry by holding the entry's id in the media table's id column.
 * getAllData reads every entry and attaches its media through one extra query per entry, while
 * getDataByID returns a single entry without media. Callers share the one instance obtained from
 * getInstance.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnonex.feu.cultureapp.model.Info;
import com.calnonex.feu.cultureapp.model.Media;

import java.util.ArrayList;
import java.util.List;

public class CampusInfoDB extends BaseDB {

    private static final String TAG = CampusInfoDB.class.getSimpleName();

    private static final String TABLE_NAME = "campus_info_table";
    private static final String TABLE_NAME_MEDIA = "media_table";

    private static final String COl_ID = "id";
    private static final String COL_TITLE = "title";
    private static final String COL_CONTENT = "content";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_UPDATED_AT = "updated_at";

    /**
     * In the media table this column holds the id of the parent campus info entry, not an id of
     * its own.
     */
    private static final String COl_MEDIA_ID = "id";
    /**
     * Same column name as COL_TITLE, so code writing with either constant fills the same media
     * column.
     */
    private static final String COL_MEDIA_TITLE = "title";
    private static final String COL_MEDIA_DESCRIPTION = "description";
    private static final String COL_MEDIA_URL = "url";
    private static final String COL_MEDIA_THUMBNAIL = "thumbnail";

    /**
     * Both drop statements are package-private so BaseDB.onUpgrade can remove the two tables
     * before recreating the schema.
     */
    static final String SQL_DELETE_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;
    static final String SQL_DELETE_TABLE_QUERY_MEDIA = "DROP TABLE IF EXISTS " + TABLE_NAME_MEDIA;

    static final String SQL_CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (" +
            COl_ID + " INTEGER, " +
            COL_TITLE + " VARCHAR, " +
            COL_CONTENT + " VARCHAR, " +
            COL_IS_DELETED + " INTEGER, " +
            COL_CREATED_AT + " VARCHAR, " +
            COL_UPDATED_AT + " VARCHAR );";

    /**
     * The media table has no key of its own; rows are grouped only by the parent id in the id
     * column.
     */
    static final String SQL_CREATE_TABLE_QUERY_MEDIA = "CREATE TABLE " + TABLE_NAME_MEDIA + " (" +
            COl_MEDIA_ID + " INTEGER, " +
            COL_MEDIA_TITLE + " VARCHAR, " +
            COL_MEDIA_DESCRIPTION + " VARCHAR, " +
            COL_MEDIA_URL + " VARCHAR, " +
            COL_MEDIA_THUMBNAIL + " VARCHAR );";

    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * the same helper.
     */
    private static CampusInfoDB instance;

    private CampusInfoDB(Context context){
        super(context);
    }

    public static CampusInfoDB getInstance(Context context){
        if(instance == null){
            instance = new CampusInfoDB(context);
        }
        return instance;
    }

    public void insert(List<Info> items){

        // Emptying both tables first turns insert into a full replacement. Entries missing from
        // items disappear, media rows cannot pile up across repeated syncs, and an empty list
        // leaves both tables empty.
        this.delete(TABLE_NAME,null,null);
        this.delete(TABLE_NAME_MEDIA,null,null);

        for (Info p : items) {

            ContentValues cv = new ContentValues();
            cv.put(COl_ID, p.getId());
            cv.put(COL_TITLE, p.getTitle());
            cv.put(COL_CONTENT, p.getContent());
            cv.put(COL_IS_DELETED, p.getIs_deleted());
            cv.put(COL_CREATED_AT, p.getCreated_at());
            cv.put(COL_UPDATED_AT, p.getUpdated_at());

            // Since the table was just emptied, this only finds a row when items repeats an id
            // earlier in the list. That later entry then overwrites the earlier row, while the
            // media of both entries are still added.
            if (!checkIfIdExists(p.getId())){
                this.insert(TABLE_NAME, cv);
            } else {
                this.update(p);
            }

            // A null or empty media list writes no media rows for this entry.
            if(p.getMedia() != null && p.getMedia().size() > 0){
                // media rows are stored under the id of their campus info entry
                for (Media media : p.getMedia()) {
                    ContentValues cvm = new ContentValues();
                    cvm.put(COl_ID, p.getId());
                    cvm.put(COL_TITLE, media.getTitle());
                    cvm.put(COL_MEDIA_DESCRIPTION, media.getDescription());
                    cvm.put(COL_MEDIA_URL, media.getUrl());
                    cvm.put(COL_MEDIA_THUMBNAIL, media.getThumbnail());
                    this.insert(TABLE_NAME_MEDIA, cvm);
                }
            }
        }
    }

    /**
     * Returns true when at least one entry row has this id; the concatenated SQL holds only an
     * int.
     */
    private boolean checkIfIdExists(int id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String Query = "Select * from " + TABLE_NAME + " where " + COl_ID + " = " + id;
        Cursor cursor = sqLiteDatabase.rawQuery(Query, null);
        if(cursor.getCount() <= 0){
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Rewrites every entry column except id and leaves media rows untouched. Returns false when no
     * row matched or when an exception was caught.
     */
    public boolean update(Info p){
        try{
            ContentValues cv = new ContentValues();
            cv.put(COL_TITLE, p.getTitle());
            cv.put(COL_CONTENT, p.getContent());
            cv.put(COL_IS_DELETED, p.getIs_deleted());
            cv.put(COL_CREATED_AT, p.getCreated_at());
            cv.put(COL_UPDATED_AT, p.getUpdated_at());

            // With no wildcards in the argument, LIKE matches the id's text exactly, for example 4
            // but not 40.
            String whereClause = COl_ID+" LIKE ?";

            String[] whereArgs = {String.valueOf(p.getId())};

            return this.update(TABLE_NAME,cv,whereClause,whereArgs);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Without ORDER BY, the row order is whatever SQLite returns. Each entry gets a media list,
     * which is empty when no media row shares its id. Three entries mean four queries in all.
     */
    public List<Info> getAllData(){

        List<Info> items = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+";", null);
        if (cursor.moveToFirst()){
            do{
                Info item = new Info();
                item.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                item.setContent(cursor.getString(cursor.getColumnIndex(COL_CONTENT)));
                item.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                item.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                item.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));
                item.setMedia(getMediaData(item.getId()));
                items.add(item);
            }while (cursor.moveToNext());
        }
        cursor.close();

        Log.d(TAG, "getAllData size " + items.size());

        return items;
    }

    /**
     * Collects the media rows whose id column equals the given entry id. Only title, description,
     * thumbnail and url are copied onto each Media.
     */
    private List<Media> getMediaData(int id){
        List<Media> mediaList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String Query = "Select * from " + TABLE_NAME_MEDIA + " where " + COl_ID + " = " + id;
        Cursor cursor = sqLiteDatabase.rawQuery(Query, null);
        if (cursor.moveToFirst()) {
            do {
                Media media = new Media();
                media.setTitle(cursor.getString(cursor.getColumnIndex(COL_MEDIA_TITLE)));
                media.setDescription(cursor.getString(cursor.getColumnIndex(COL_MEDIA_DESCRIPTION)));
                media.setThumbnail(cursor.getString(cursor.getColumnIndex(COL_MEDIA_THUMBNAIL)));
                media.setUrl(cursor.getString(cursor.getColumnIndex(COL_MEDIA_URL)));
                mediaList.add(media);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mediaList;
    }

    /**
     * This function is to get a campus info entry from SQLite by its id
     * @param ID where condition info id
     * @return the entry without media, an empty entry if none matches, or null on error
     */
    public Info getDataByID(int ID){

        Info p = null;

        try{
            p = new Info();

            String[] columns = new String[]{
                    COl_ID,
                    COL_TITLE,
                    COL_CONTENT,
                    COL_IS_DELETED,
                    COL_CREATED_AT,
                    COL_UPDATED_AT};
            String whereClause = COl_ID+" =? ";
            String[] whereArgs = {String.valueOf(ID)};
            // Reads the entry columns only, so the returned Info carries no media; getAllData is
            // the path that loads media.
            Cursor cursor = this.getCursor(TABLE_NAME,
                    columns,whereClause,whereArgs,null);
            // When nothing matches, the blank Info created above is returned, not null.
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                // reads only the first matching row
                while (cursor.isFirst()){
                    int id = cursor.getInt(cursor.getColumnIndex(COl_ID));
                    String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
                    String content = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
                    int isDeleted = cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED));
                    String createdAt = cursor.getString(cursor.getColumnIndex(COL_CREATED_AT));
                    String updatedAt = cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT));

                    p.setId(id);
                    p.setTitle(title);
                    p.setContent(content);
                    p.setIs_deleted(isDeleted);
                    p.setCreated_at(createdAt);
                    p.setUpdated_at(updatedAt);

                    // Advancing makes isFirst false, so only the first matching row is read.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception e){
            // Any failure while querying or reading is printed and returned as null, unlike the
            // blank-entry result for no match.
            e.printStackTrace();
            return null;
        }
        return p;
    }

    /**
     * This function is to delete a  specific data from SQLite
     * @param ID is the id of the campus info entry to delete
     * @return true if a row was deleted
     */
    public boolean delete(int ID){
        try {
            String whereClause = COl_ID+" LIKE ?";

            String[] whereArgs = {String.valueOf(ID)};

            // Removes only entry rows; media rows with the same id stay until the next insert
            // empties the media table.
            return this.delete(TABLE_NAME,whereClause,whereArgs);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

}

/*
 * Keeps a local SQLite copy of artist records in one table of the shared database, whose schema
 * statements BaseDB runs on create and on upgrade. Callers share the instance from getInstance.
 * They write lists with insert, which updates rows whose id is already stored and inserts the
 * rest. They read back the non-featured artists newest id first, the featured artist, or a single
 * artist by id. The favorite flag is stored as 1 or 0 and turned back into a boolean on each read,
 * and every read opens and closes its own cursor.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnonex.feu.cultureapp.model.Artist;
import com.calnonex.feu.cultureapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ArtistsDB extends BaseDB {

    private static final String TAG = ArtistsDB.class.getSimpleName();

    private static final String TABLE_NAME = "artists_table";

    private static final String COl_ID = "id";
    private static final String COl_IS_FEATURED = "is_featured";
    private static final String COL_IMAGE_URL = "image_url";
    private static final String COL_BIOGRAPHY = "biography";
    private static final String COL_ARTIST_NAME = "artist_name";
    private static final String COL_ARTIST_REFERENCE = "artist_reference";
    private static final String COL_THUMBNAIL = "thumbnail";
    private static final String COL_PROFESSION = "profession";
    private static final String COL_NOTABLE_WORK = "notable_work";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_FAVORITE = "favorite";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_UPDATED_AT = "updated_at";

    /**
     * Package-private so BaseDB.onUpgrade can drop this table before all tables are recreated.
     */
    static final String SQL_DELETE_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The schema declares no primary key or unique constraint, so ids stay unique only through the
     * existence check made in insert.
     */
    static final String SQL_CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (" +
            COl_ID + " INTEGER, " +
            COl_IS_FEATURED + " INTEGER, " +
            COL_IMAGE_URL + " VARCHAR, " +
            COL_BIOGRAPHY + " VARCHAR, " +
            COL_ARTIST_NAME + " VARCHAR, " +
            COL_ARTIST_REFERENCE + " VARCHAR, " +
            COL_THUMBNAIL + " VARCHAR, " +
            COL_PROFESSION + " VARCHAR, " +
            COL_NOTABLE_WORK + " VARCHAR, " +
            COL_IS_DELETED + " INTEGER, " +
            COL_FAVORITE + " INTEGER, " +
            COL_CREATED_AT + " VARCHAR, " +
            COL_UPDATED_AT + " VARCHAR );";



    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * the same helper.
     */
    private static ArtistsDB instance;

    private ArtistsDB(Context context){
        super(context);
    }

    public static ArtistsDB getInstance(Context context){
        if(instance == null){
            instance = new ArtistsDB(context);
        }
        return instance;
    }

    /**
     * A null where clause removes every row of the table; the boolean that BaseDB.delete returns
     * is discarded here.
     */
    public void deleteAllData(){
        this.delete(TABLE_NAME,null,null);
    }

    /**
     * Handles artists one at a time. For example, with id 5 already stored and a list of ids 5 and
     * 7, row 5 is updated and row 7 inserted. If an id repeats within the list, the later artist
     * overwrites the row of the earlier one. An empty list changes nothing.
     */
    public void insert(List<Artist> items){

        for (Artist p : items) {

            ContentValues cv = new ContentValues();
            cv.put(COl_ID, p.getId());
            cv.put(COl_IS_FEATURED, p.getIs_featured());
            cv.put(COL_IMAGE_URL, p.getImage_url());
            cv.put(COL_BIOGRAPHY, p.getBiography());
            cv.put(COL_ARTIST_NAME, p.getArtist_name());
            cv.put(COL_ARTIST_REFERENCE, p.getArtist_reference());
            cv.put(COL_THUMBNAIL, p.getThumbnail());
            cv.put(COL_PROFESSION, p.getProfession());
            cv.put(COL_NOTABLE_WORK, p.getNotable_work());
            cv.put(COL_IS_DELETED, p.getIs_deleted());
            // SQLite has no boolean type, so favorite is kept as 1 for true and 0 for false.
            cv.put(COL_FAVORITE, p.isFavorite() ? 1 : 0);
            cv.put(COL_CREATED_AT, p.getCreated_at());
            cv.put(COL_UPDATED_AT, p.getUpdated_at());

            // Runs one lookup query per artist. The update branch builds its own values from p, so
            // cv is only used when inserting.
            if (!checkIfIdExists(p.getId())){
                this.insert(TABLE_NAME, cv);
            } else {
                this.update(p);
            }
        }
    }

    /**
     * Returns true when at least one row carries this id. The id is an int, so the concatenated
     * SQL contains only a number.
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
     * Returns only rows whose is_featured is 0, ordered by descending id. For example, stored ids
     * 3, 9 and 5 come back as 9, 5, 3. Featured rows are left out, and an empty table yields an
     * empty list.
     */
    public List<Artist> getArtists(){

        List<Artist> items = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COl_IS_FEATURED+" = 0 ORDER BY "+COl_ID+" DESC;", null);
        LogUtils.d(TAG, "getArtists cursor.getCount()---> " + cursor.getCount());

        // moveToFirst is false on an empty cursor, so the do-while body never runs when nothing
        // matches.
        if (cursor.moveToFirst()){
            do{
                Artist item = new Artist();
                item.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                item.setIs_featured(cursor.getInt(cursor.getColumnIndex(COl_IS_FEATURED)));
                item.setBiography(cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY)));
                item.setImage_url(cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL)));
                item.setArtist_name(cursor.getString(cursor.getColumnIndex(COL_ARTIST_NAME)));
                item.setArtist_reference(cursor.getString(cursor.getColumnIndex(COL_ARTIST_REFERENCE)));
                item.setThumbnail(cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL)));
                item.setProfession(cursor.getString(cursor.getColumnIndex(COL_PROFESSION)));
                item.setNotable_work(cursor.getString(cursor.getColumnIndex(COL_NOTABLE_WORK)));
                item.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                // Any stored value other than 1 reads back as not favorite.
                item.setFavorite(cursor.getInt(cursor.getColumnIndex(COL_FAVORITE)) == 1);
                item.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                item.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));


                items.add(item);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Never returns null. When no row has is_featured equal to 1, the result is a new Artist with
     * no fields set from the table.
     */
    public Artist getFeaturedArtist(){

        Artist item = null;

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COl_IS_FEATURED+" = 1;", null);
        LogUtils.d(TAG, "getFeaturedArtist cursor.getCount()---> " + cursor.getCount());

        // with several featured rows, the last one wins
        item = new Artist();
        if (cursor.moveToFirst()){
            do{
                item.setId(cursor.getInt(cursor.getColumnIndex(COl_ID)));
                item.setIs_featured(cursor.getInt(cursor.getColumnIndex(COl_IS_FEATURED)));
                item.setBiography(cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY)));
                item.setImage_url(cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL)));
                item.setArtist_name(cursor.getString(cursor.getColumnIndex(COL_ARTIST_NAME)));
                item.setArtist_reference(cursor.getString(cursor.getColumnIndex(COL_ARTIST_REFERENCE)));
                item.setThumbnail(cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL)));
                item.setProfession(cursor.getString(cursor.getColumnIndex(COL_PROFESSION)));
                item.setNotable_work(cursor.getString(cursor.getColumnIndex(COL_NOTABLE_WORK)));
                item.setIs_deleted(cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)));
                item.setFavorite(cursor.getInt(cursor.getColumnIndex(COL_FAVORITE)) == 1);
                item.setCreated_at(cursor.getString(cursor.getColumnIndex(COL_CREATED_AT)));
                item.setUpdated_at(cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT)));

            }while (cursor.moveToNext());
        }
        cursor.close();

        return item;
    }

    /**
     * This function is to get an artist from SQLite by its id
     * @param ID where condition artist id
     * @return the artist, an empty artist if none matches, or null on error
     */
    public Artist getDataByID(int ID){

        Artist p = null;

        try{
            p = new Artist();

            // Same columns as the table schema, so every stored field is read back.
            String[] columns = new String[]{
                    COl_ID,
                    COl_IS_FEATURED,
                    COL_BIOGRAPHY,
                    COL_IMAGE_URL,
                    COL_ARTIST_NAME,
                    COL_ARTIST_REFERENCE,
                    COL_THUMBNAIL,
                    COL_PROFESSION,
                    COL_NOTABLE_WORK,
                    COL_IS_DELETED,
                    COL_FAVORITE,
                    COL_CREATED_AT,
                    COL_UPDATED_AT};
            // The id is passed as a bound argument rather than concatenated into the SQL.
            String whereClause = COl_ID+" =? ";
            String[] whereArgs = {String.valueOf(ID)};
            // No order is given, so when several rows share the id, SQLite decides which one comes
            // first.
            Cursor cursor = this.getCursor(TABLE_NAME,
                    columns,whereClause,whereArgs,null);
            // When nothing matches, the loop is skipped and the blank Artist created above is
            // returned, not null.
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                // reads only the first matching row
                while (cursor.isFirst()){
                    int id = cursor.getInt(cursor.getColumnIndex(COl_ID));
                    int isFeatured = cursor.getInt(cursor.getColumnIndex(COl_IS_FEATURED));
                    String imageUrl = cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL));
                    String biographyStr = cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY));
                    String artistName = cursor.getString(cursor.getColumnIndex(COL_ARTIST_NAME));
                    String artistReference = cursor.getString(cursor.getColumnIndex(COL_ARTIST_REFERENCE));
                    String thumbnail = cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL));
                    String profession = cursor.getString(cursor.getColumnIndex(COL_PROFESSION));
                    String notableWork = cursor.getString(cursor.getColumnIndex(COL_NOTABLE_WORK));
                    int isDeleted = cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED));
                    boolean favorite = cursor.getInt(cursor.getColumnIndex(COL_FAVORITE)) == 1;
                    String createdAt = cursor.getString(cursor.getColumnIndex(COL_CREATED_AT));
                    String updatedAt = cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT));

                    p.setId(id);
                    p.setIs_featured(isFeatured);
                    p.setBiography(biographyStr);
                    p.setImage_url(imageUrl);
                    p.setArtist_name(artistName);
                    p.setArtist_reference(artistReference);
                    p.setThumbnail(thumbnail);
                    p.setProfession(profession);
                    p.setNotable_work(notableWork);
                    p.setIs_deleted(isDeleted);
                    p.setFavorite(favorite);
                    p.setCreated_at(createdAt);
                    p.setUpdated_at(updatedAt);

                    // After moving on, isFirst is false, so the loop ends after a single pass.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return p;
    }

    /**
     * This function is to delete a  specific data from SQLite
     * @param ID is the id of the artist to delete
     * @return true if a row was deleted
     */
    public boolean delete(int ID){
        try {
            // With no % or _ in the argument, LIKE matches the id's text exactly, so 12 matches 12
            // but not 120.
            String whereClause = COl_ID+" LIKE ?";

            String[] whereArgs = {String.valueOf(ID)};

            // Every row with that id is removed, and true is returned when at least one went.
            return this.delete(TABLE_NAME,whereClause,whereArgs);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites every column except id on the rows carrying p's id. Returns false when no row
     * matched or when an exception was caught; insert calls this for ids it finds already stored.
     */
    public boolean update(Artist p){
        try{
            ContentValues cv = new ContentValues();
            cv.put(COl_IS_FEATURED, p.getIs_featured());
            cv.put(COL_IMAGE_URL, p.getImage_url());
            cv.put(COL_BIOGRAPHY, p.getBiography());
            cv.put(COL_ARTIST_NAME, p.getArtist_name());
            cv.put(COL_ARTIST_REFERENCE, p.getArtist_reference());
            cv.put(COL_THUMBNAIL, p.getThumbnail());
            cv.put(COL_PROFESSION, p.getProfession());
            cv.put(COL_NOTABLE_WORK, p.getNotable_work());
            cv.put(COL_IS_DELETED, p.getIs_deleted());
            cv.put(COL_FAVORITE, p.isFavorite() ? 1 : 0);
            cv.put(COL_CREATED_AT, p.getCreated_at());
            cv.put(COL_UPDATED_AT, p.getUpdated_at());

            // Matches the id the same way as in delete, with no wildcards in the argument.
            String whereClause = COl_ID+" LIKE ?";

            String[] whereArgs = {String.valueOf(p.getId())};

            return this.update(TABLE_NAME,cv,whereClause,whereArgs);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

}

/*
 * Caches Event records in a local SQLite table, each row tagged with the fragment id it was saved
 * under so a screen can reload its own list. insert and insertIsEventAttended upsert a batch one
 * event at a time. checkIfIdExists decides for each event whether it goes to the inherited insert
 * helper or to update(event, eventFragmentId). The readers rebuild Event objects from cursors.
 * Check-in state lives in is_checked_in: updateCheckedIn and insertIsEventAttended set it,
 * isCheckedIn tests it, and any later upsert of the same id overwrites it. getInstance returns one
 * shared instance.
 */
package com.calnonex.feu.cultureapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnonex.feu.cultureapp.model.Event;
import com.calnonex.feu.cultureapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EventsDB extends BaseDB {
    private static final String TAG = "EventsDB";

    private static final String TABLE_NAME = "events_table";

    private static final String COl_ID = "id";
    private static final String COl_EVENT_FRAGMENT_ID = "event_fragment_id";
    private static final String COl_BUILDING_ID = "building_id";
    private static final String COL_POSTER_URL = "poster_url";
    private static final String COL_EVENT_TITLE = "event_title";
    private static final String COL_LOCATION = "location";
    private static final String COL_LATITUDE = "latitude";
    private static final String COL_LONGITUDE = "longitude";
    private static final String COL_HASHTAGS = "hashtags";
    private static final String COL_EVENT_DETAILS = "event_details";
    private static final String COL_START_DATE = "start_date";
    private static final String COL_START_TIME = "start_time";
    private static final String COL_END_DATE = "end_date";
    private static final String COL_END_TIME = "end_time";
    private static final String COL_IS_CHECK_IN_ACTIVATED = "is_check_in_activated";
    private static final String COL_IS_DELETED = "is_deleted";
    private static final String COL_RATING = "rating";
    private static final String COL_VIEWS = "views";
    private static final String COL_FEEDBACK = "feedbacks";
    private static final String COL_IS_CHECKED_IN = "is_checked_in";
    private static final String COL_CREATED_AT = "created_at";
    private static final String COL_UPDATED_AT = "updated_at";

    /**
     * Nothing makes id unique, so one row per id depends on the insert methods checking first.
     * is_checked_in is NOT NULL, so every insert must supply it, and both insert methods do.
     */
    static final String SQL_CREATE_TABLE_QUERY =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COl_ID + " INTEGER, "
                    + COl_EVENT_FRAGMENT_ID + " INTEGER, "
                    + COl_BUILDING_ID + " INTEGER, "
                    + COL_POSTER_URL + " VARCHAR, "
                    + COL_EVENT_TITLE + " VARCHAR, "
                    + COL_LOCATION + " VARCHAR, "
                    + COL_LATITUDE + " DOUBLE, "
                    + COL_LONGITUDE + " DOUBLE, "
                    + COL_HASHTAGS + " VARCHAR, "
                    + COL_EVENT_DETAILS + " VARCHAR, "
                    + COL_START_DATE + " VARCHAR, "
                    + COL_START_TIME + " VARCHAR, "
                    + COL_END_DATE + " VARCHAR, "
                    + COL_END_TIME + " VARCHAR, "
                    + COL_IS_CHECK_IN_ACTIVATED + " INTEGER, "
                    + COL_IS_DELETED + " INTEGER, "
                    + COL_RATING + " REAL, "
                    + COL_VIEWS + " INTEGER, "
                    + COL_FEEDBACK + " INTEGER, "
                    + COL_IS_CHECKED_IN + " INTEGER NOT NULL, "
                    + COL_CREATED_AT + " VARCHAR, "
                    + COL_UPDATED_AT + " VARCHAR );";

    static final String SQL_DELETE_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Shared singleton, created lazily by getInstance.
     */
    private static EventsDB instance;

    /**
     * Builds the instance on the first call only; later calls ignore their Context and return the
     * same object.
     */
    public static EventsDB getInstance(Context context) {
        if (instance == null)
            instance = new EventsDB(context);

        return instance;
    }

    private EventsDB(Context context) {
        super(context);
    }

    /**
     * Upserts each event in list order and tags it with eventFragmentId. There is no transaction
     * and no try/catch, so an exception stops the batch partway with earlier events already
     * written. For an existing id the values built here go unused, and update writes the same
     * fields from the event instead.
     */
    public void insert(List<Event> events, int eventFragmentId) {
        for (Event event : events) {
            ContentValues values = new ContentValues();
            values.put(EventsDB.COl_ID, event.getId());
            // The fragment id belongs to the row, not to Event. An event saved first under 300 and
            // then under 400 ends up listed only under 400, because update overwrites this column.
            values.put(EventsDB.COl_EVENT_FRAGMENT_ID, eventFragmentId);
            values.put(EventsDB.COl_BUILDING_ID, event.getBuilding_id());
            values.put(EventsDB.COL_POSTER_URL, event.getPoster_url());
            values.put(EventsDB.COL_EVENT_TITLE, event.getEvent_title());
            values.put(EventsDB.COL_LOCATION, event.getLocation());
            values.put(EventsDB.COL_LATITUDE, event.getLatitude());
            values.put(EventsDB.COL_LONGITUDE, event.getLongitude());
            values.put(EventsDB.COL_HASHTAGS, event.getHashtags());
            values.put(EventsDB.COL_EVENT_DETAILS, event.getEvent_details());
            values.put(EventsDB.COL_START_DATE, event.getStart_date());
            values.put(EventsDB.COL_START_TIME, event.getStart_time());
            values.put(EventsDB.COL_END_DATE, event.getEnd_date());
            values.put(EventsDB.COL_END_TIME, event.getEnd_time());
            values.put(EventsDB.COL_IS_CHECK_IN_ACTIVATED, event.getIs_check_in_activated());
            values.put(EventsDB.COL_IS_DELETED, event.getIs_deleted());
            values.put(EventsDB.COL_CREATED_AT, event.getCreated_at());
            values.put(EventsDB.COL_UPDATED_AT, event.getUpdated_at());
            values.put(EventsDB.COL_RATING, event.getRating());
            values.put(EventsDB.COL_VIEWS, event.getViews());
            values.put(EventsDB.COL_FEEDBACK, event.getFeedbacks());
            values.put(EventsDB.COL_IS_CHECKED_IN, event.getIs_checked_in());

            // Each event costs its own lookup query before its write, so a batch of n events runs
            // n lookups plus n writes.
            if (!checkIfIdExists(event.getId()))
                insert(TABLE_NAME, values);
            else
                update(event, eventFragmentId);
        }
    }

    /**
     * Same upsert as insert, but forces is_checked_in to 1 for every event, whether it is inserted
     * or updated. The 1 is also left in the caller's Event objects as a side effect.
     */
    public void insertIsEventAttended(List<Event> events, int eventFragmentId) {
        for (Event event : events) {
            ContentValues values = new ContentValues();
            values.put(EventsDB.COl_ID, event.getId());
            values.put(EventsDB.COl_EVENT_FRAGMENT_ID, eventFragmentId);
            values.put(EventsDB.COl_BUILDING_ID, event.getBuilding_id());
            values.put(EventsDB.COL_POSTER_URL, event.getPoster_url());
            values.put(EventsDB.COL_EVENT_TITLE, event.getEvent_title());
            values.put(EventsDB.COL_LOCATION, event.getLocation());
            values.put(EventsDB.COL_LATITUDE, event.getLatitude());
            values.put(EventsDB.COL_LONGITUDE, event.getLongitude());
            values.put(EventsDB.COL_HASHTAGS, event.getHashtags());
            values.put(EventsDB.COL_EVENT_DETAILS, event.getEvent_details());
            values.put(EventsDB.COL_START_DATE, event.getStart_date());
            values.put(EventsDB.COL_START_TIME, event.getStart_time());
            values.put(EventsDB.COL_END_DATE, event.getEnd_date());
            values.put(EventsDB.COL_END_TIME, event.getEnd_time());
            values.put(EventsDB.COL_IS_CHECK_IN_ACTIVATED, event.getIs_check_in_activated());
            values.put(EventsDB.COL_IS_DELETED, event.getIs_deleted());
            values.put(EventsDB.COL_CREATED_AT, event.getCreated_at());
            values.put(EventsDB.COL_UPDATED_AT, event.getUpdated_at());
            values.put(EventsDB.COL_RATING, event.getRating());
            values.put(EventsDB.COL_VIEWS, event.getViews());
            values.put(EventsDB.COL_FEEDBACK, event.getFeedbacks());
            values.put(EventsDB.COL_IS_CHECKED_IN, 1); //Setting attended events to is_checked_in = 1
            event.setIs_checked_in(1); // the update below writes the event's own flag

            if (!checkIfIdExists(event.getId()))
                insert(TABLE_NAME, values);
            else
                update(event, eventFragmentId);
        }
    }

    /**
     * Reports whether any row has this id. The int is concatenated into the SQL instead of bound,
     * e.g. id 42 gives "where id = 42". Only the row count is used.
     */
    private boolean checkIfIdExists(int id) {
        boolean flag = false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("Select * from " + TABLE_NAME + " where " + COl_ID + " = " + id, null);
        if (cursor.getCount() > 0) {
            flag = true;
        }

        cursor.close();
        return flag;
    }

    /**
     * Returns every stored event regardless of fragment, in table order, with is_checked_in as
     * stored. The cursor count and the final list size are both logged.
     */
    public List<Event> getAllEvents() {

        List<Event> eventList = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();

        String query = "SELECT * FROM " + TABLE_NAME + ";";
        Cursor cursor = database.rawQuery(query, null);
        LogUtils.d(TAG, "getAllEvents cursor.getCount()---> " + cursor.getCount());

        // An empty table makes moveToFirst false, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex(EventsDB.COl_ID)));
                event.setBuilding_id(cursor.getInt(cursor.getColumnIndex(EventsDB.COl_BUILDING_ID)));
                event.setEvent_title(cursor.getString(cursor.getColumnIndex(EventsDB.COL_EVENT_TITLE)));
                event.setPoster_url(cursor.getString(cursor.getColumnIndex(EventsDB.COL_POSTER_URL)));
                event.setLocation(cursor.getString(cursor.getColumnIndex(EventsDB.COL_LOCATION)));
                event.setLatitude(cursor.getDouble(cursor.getColumnIndex(EventsDB.COL_LATITUDE)));
                event.setLongitude(cursor.getDouble(cursor.getColumnIndex(EventsDB.COL_LONGITUDE)));
                event.setHashtags(cursor.getString(cursor.getColumnIndex(EventsDB.COL_HASHTAGS)));
                event.setEvent_details(cursor.getString(cursor.getColumnIndex(EventsDB.COL_EVENT_DETAILS)));
                event.setStart_date(cursor.getString(cursor.getColumnIndex(EventsDB.COL_START_DATE)));
                event.setStart_time(cursor.getString(cursor.getColumnIndex(EventsDB.COL_START_TIME)));
                event.setEnd_date(cursor.getString(cursor.getColumnIndex(EventsDB.COL_END_DATE)));
                event.setEnd_time(cursor.getString(cursor.getColumnIndex(EventsDB.COL_END_TIME)));
                event.setIs_check_in_activated(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_IS_CHECK_IN_ACTIVATED)));
                event.setIs_deleted(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_IS_DELETED)));
                event.setRating(cursor.getFloat(cursor.getColumnIndex(EventsDB.COL_RATING)));
                event.setViews(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_VIEWS)));
                event.setFeedbacks(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_FEEDBACK)));
                event.setIs_checked_in(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_IS_CHECKED_IN)));
                event.setCreated_at(cursor.getString(cursor.getColumnIndex(EventsDB.COL_CREATED_AT)));
                event.setUpdated_at(cursor.getString(cursor.getColumnIndex(EventsDB.COL_UPDATED_AT)));

                eventList.add(event);
            } while (cursor.moveToNext());
        }

        cursor.close();
        LogUtils.d(TAG, "getAllEvents events.size()---> " + eventList.size());
        return eventList;
    }

    public List<Event> getEventsByFragmentId(int eventFragmentId) {

        List<Event> eventList = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();

        //Fragments 300 and 400 are ordered by start date DESC, all others ASC
        String orderBy = eventFragmentId == 300 || eventFragmentId == 400 ? " DESC" : " ASC";
        // start_date is a VARCHAR column, so ORDER BY sorts the strings lexically. That matches
        // calendar order only when every date uses a fixed-width, year-first format. For fragment
        // 300 the query ends with "ORDER BY start_date DESC;".
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                EventsDB.COl_EVENT_FRAGMENT_ID + " = ?" +
                " ORDER BY " + EventsDB.COL_START_DATE + orderBy + ";";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(eventFragmentId)});

        if (cursor.moveToFirst()) {
            do {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex(EventsDB.COl_ID)));
                event.setBuilding_id(cursor.getInt(cursor.getColumnIndex(EventsDB.COl_BUILDING_ID)));
                event.setEvent_title(cursor.getString(cursor.getColumnIndex(EventsDB.COL_EVENT_TITLE)));
                event.setPoster_url(cursor.getString(cursor.getColumnIndex(EventsDB.COL_POSTER_URL)));
                event.setLocation(cursor.getString(cursor.getColumnIndex(EventsDB.COL_LOCATION)));
                event.setLatitude(cursor.getDouble(cursor.getColumnIndex(EventsDB.COL_LATITUDE)));
                event.setLongitude(cursor.getDouble(cursor.getColumnIndex(EventsDB.COL_LONGITUDE)));
                event.setHashtags(cursor.getString(cursor.getColumnIndex(EventsDB.COL_HASHTAGS)));
                event.setEvent_details(cursor.getString(cursor.getColumnIndex(EventsDB.COL_EVENT_DETAILS)));
                event.setStart_date(cursor.getString(cursor.getColumnIndex(EventsDB.COL_START_DATE)));
                event.setStart_time(cursor.getString(cursor.getColumnIndex(EventsDB.COL_START_TIME)));
                event.setEnd_date(cursor.getString(cursor.getColumnIndex(EventsDB.COL_END_DATE)));
                event.setEnd_time(cursor.getString(cursor.getColumnIndex(EventsDB.COL_END_TIME)));
                event.setIs_check_in_activated(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_IS_CHECK_IN_ACTIVATED)));
                event.setIs_deleted(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_IS_DELETED)));
                event.setRating(cursor.getFloat(cursor.getColumnIndex(EventsDB.COL_RATING)));
                event.setViews(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_VIEWS)));
                event.setFeedbacks(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_FEEDBACK)));
                // Only fragment 100 reports the stored check-in flag. Every other fragment gets 0
                // in the returned events even if the row holds 1; the row itself is not changed.
                if (eventFragmentId == 100) {
                    event.setIs_checked_in(cursor.getInt(cursor.getColumnIndex(EventsDB.COL_IS_CHECKED_IN)));
                } else {
                    event.setIs_checked_in(0);
                }
                event.setCreated_at(cursor.getString(cursor.getColumnIndex(EventsDB.COL_CREATED_AT)));
                event.setUpdated_at(cursor.getString(cursor.getColumnIndex(EventsDB.COL_UPDATED_AT)));

                eventList.add(event);
            } while (cursor.moveToNext());
        }

        cursor.close();
        LogUtils.d(TAG, "getEventsByFragmentId events.size()---> " + eventList.size());
        return eventList;
    }

    /**
     * Reads the first row with this id into an Event. The Event is created before the query, so an
     * id with no row returns an empty Event rather than null. Null is returned only when the query
     * or a read throws.
     */
    public Event getDataByID(int ID) {
        Event event = null;

        try {
            event = new Event();
            Cursor cursor = getCursor(TABLE_NAME,
                    new String[]{COl_ID, COl_BUILDING_ID, COL_EVENT_TITLE, COL_POSTER_URL, COL_LOCATION, COL_HASHTAGS, COL_EVENT_DETAILS,
                            COL_START_DATE, COL_START_TIME, COL_END_DATE, COL_END_TIME, COL_IS_CHECK_IN_ACTIVATED, COL_IS_DELETED,
                            COL_RATING, COL_VIEWS, COL_FEEDBACK, COL_IS_CHECKED_IN, COL_CREATED_AT, COL_UPDATED_AT},
                    COl_ID + " =? ",
                    new String[]{String.valueOf(ID)}, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // isFirst is true only on the first pass; moveToNext then makes it false, so at
                // most one row is read.
                while (cursor.isFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(COl_ID));
                    int building_id = cursor.getInt(cursor.getColumnIndex(COl_BUILDING_ID));
                    String poster_url = cursor.getString(cursor.getColumnIndex(COL_POSTER_URL));
                    String event_title = cursor.getString(cursor.getColumnIndex(COL_EVENT_TITLE));
                    String location = cursor.getString(cursor.getColumnIndex(COL_LOCATION));
                    String hashtags = cursor.getString(cursor.getColumnIndex(COL_HASHTAGS));
                    String event_details = cursor.getString(cursor.getColumnIndex(COL_EVENT_DETAILS));
                    String start_date = cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                    String start_time = cursor.getString(cursor.getColumnIndex(COL_START_TIME));
                    String end_date = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                    String end_time = cursor.getString(cursor.getColumnIndex(COL_END_TIME));
                    int is_check_in_activated = cursor.getInt(cursor.getColumnIndex(COL_IS_CHECK_IN_ACTIVATED));
                    int is_deleted = cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED));
                    float rating = cursor.getFloat(cursor.getColumnIndex(COL_RATING));
                    int views = cursor.getInt(cursor.getColumnIndex(COL_VIEWS));
                    int feedbacks = cursor.getInt(cursor.getColumnIndex(COL_FEEDBACK));
                    int is_checked_in = cursor.getInt(cursor.getColumnIndex(COL_IS_CHECKED_IN));
                    String created_at = cursor.getString(cursor.getColumnIndex(COL_CREATED_AT));
                    String updated_at = cursor.getString(cursor.getColumnIndex(COL_UPDATED_AT));

                    event.setId(id);
                    event.setBuilding_id(building_id);
                    event.setEvent_title(event_title);
                    event.setPoster_url(poster_url);
                    event.setLocation(location);
                    event.setHashtags(hashtags);
                    event.setEvent_details(event_details);
                    event.setStart_date(start_date);
                    event.setStart_time(start_time);
                    event.setEnd_date(end_date);
                    event.setEnd_time(end_time);
                    event.setIs_check_in_activated(is_check_in_activated);
                    event.setIs_deleted(is_deleted);
                    event.setRating(rating);
                    event.setViews(views);
                    event.setFeedbacks(feedbacks);
                    event.setIs_checked_in(is_checked_in);
                    event.setCreated_at(created_at);
                    event.setUpdated_at(updated_at);

                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return event;
    }

    /**
     * Deletes rows whose id matches the number's decimal text through LIKE. Any exception is
     * printed and turned into false.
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
     * Overwrites every column except id for rows with event.getId(), including event_fragment_id
     * and is_checked_in, which take the values passed in. Returns the inherited helper's result,
     * or false on exception.
     */
    public boolean update(Event event, int eventFragmentId) {
        try {

            ContentValues data = new ContentValues();

            data.put(EventsDB.COl_EVENT_FRAGMENT_ID, eventFragmentId);
            data.put(EventsDB.COl_BUILDING_ID, event.getBuilding_id());
            data.put(EventsDB.COL_POSTER_URL, event.getPoster_url());
            data.put(EventsDB.COL_EVENT_TITLE, event.getEvent_title());
            data.put(EventsDB.COL_LOCATION, event.getLocation());
            data.put(EventsDB.COL_LATITUDE, event.getLatitude());
            data.put(EventsDB.COL_LONGITUDE, event.getLongitude());
            data.put(EventsDB.COL_HASHTAGS, event.getHashtags());
            data.put(EventsDB.COL_EVENT_DETAILS, event.getEvent_details());
            data.put(EventsDB.COL_START_DATE, event.getStart_date());
            data.put(EventsDB.COL_START_TIME, event.getStart_time());
            data.put(EventsDB.COL_END_DATE, event.getEnd_date());
            data.put(EventsDB.COL_END_TIME, event.getEnd_time());
            data.put(EventsDB.COL_IS_CHECK_IN_ACTIVATED, event.getIs_check_in_activated());
            data.put(EventsDB.COL_IS_DELETED, event.getIs_deleted());
            data.put(EventsDB.COL_CREATED_AT, event.getCreated_at());
            data.put(EventsDB.COL_UPDATED_AT, event.getUpdated_at());
            data.put(EventsDB.COL_RATING, event.getRating());
            data.put(EventsDB.COL_VIEWS, event.getViews());
            data.put(EventsDB.COL_FEEDBACK, event.getFeedbacks());
            data.put(EventsDB.COL_IS_CHECKED_IN, event.getIs_checked_in());

            return update(TABLE_NAME,
                    data,
                    COl_ID + " LIKE ?",
                    new String[]{String.valueOf(event.getId())});

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes only the events cached under this fragment id, e.g. 300, and leaves the other
     * fragments' rows alone.
     */
    public boolean deleteItemByFragmentId(int eventFragmentId) {
        return delete(TABLE_NAME, COl_EVENT_FRAGMENT_ID + " = ?",
                new String[]{String.valueOf(eventFragmentId)});
    }

    /**
     * Sets is_checked_in to 1 for this event id, bound as an argument, and changes no other
     * column. Nothing is returned. A later insert or update of the same id replaces the flag with
     * the incoming event's value.
     */
    public void updateCheckedIn(int eventId) {
        String[] selectionArgs = {String.valueOf(eventId)};
        ContentValues values = new ContentValues();
        values.put(EventsDB.COL_IS_CHECKED_IN, 1);
        update(TABLE_NAME, values, COl_ID + " =? ", selectionArgs);
    }


    /**
     * True when a row has this id and is_checked_in equals 1. Both values are concatenated into
     * the selection, so id 42 gives "id=42 AND is_checked_in=1". Only the row count matters, so
     * the long column list is fetched but never read.
     */
    public boolean isCheckedIn(int eventId) {
        Cursor cursor = getCursor(
                TABLE_NAME,
                new String[]{COl_ID, COl_BUILDING_ID, COL_EVENT_TITLE, COL_POSTER_URL, COL_LOCATION, COL_HASHTAGS, COL_EVENT_DETAILS,
                        COL_START_DATE, COL_START_TIME, COL_END_DATE, COL_END_TIME, COL_IS_CHECK_IN_ACTIVATED, COL_IS_DELETED,
                        COL_RATING, COL_VIEWS, COL_FEEDBACK, COL_IS_CHECKED_IN, COL_CREATED_AT, COL_UPDATED_AT},
                COl_ID + "=" + eventId
                        + " AND "
                        + COL_IS_CHECKED_IN + "=" + 1,
                null,
                null
        );

        // The cursor is closed before each of the two returns.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
}

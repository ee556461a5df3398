package com.calnonex.feu.cultureapp.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.calnonex.feu.cultureapp.model.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarHelper {

    private Context mContext;

    public CalendarHelper(Context context) {
        mContext = context;
    }

    /**
     * Adds the event to the given calendar. Dates and times are read as "yyyy-MM-dd HH:mm:ss" in
     * the device's time zone, as the event screens read them; an event whose dates do not parse is
     * skipped. Calendar id 0 means no calendar access: nothing is added. An event that the calendar
     * already holds (same title and start) is not added again.
     */
    @SuppressLint("MissingPermission")
    public void insertEvent(Event event, int calendarId) {
        if (calendarId == 0) {
            return;
        }
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            long start = spf.parse(event.getStart_date() + " " + event.getStart_time()).getTime();
            Cursor existing = mContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.TITLE + " = ? AND "
                            + CalendarContract.Events.DTSTART + " = ?",
                    new String[]{String.valueOf(calendarId), event.getEvent_title(), String.valueOf(start)}, null);
            if (existing != null) {
                boolean found = existing.getCount() > 0;
                existing.close();
                if (found) {
                    return;
                }
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, event.getEvent_title());
            values.put(CalendarContract.Events.DESCRIPTION, event.getEvent_details());
            values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND,
                    spf.parse(event.getEnd_date() + " " + event.getEnd_time()).getTime());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            mContext.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}

package com.calnonex.feu.cultureapp.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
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
     * skipped.
     */
    @SuppressLint("MissingPermission")
    public void insertEvent(Event event, int calendarId) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, event.getEvent_title());
            values.put(CalendarContract.Events.DESCRIPTION, event.getEvent_details());
            values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
            values.put(CalendarContract.Events.DTSTART,
                    spf.parse(event.getStart_date() + " " + event.getStart_time()).getTime());
            values.put(CalendarContract.Events.DTEND,
                    spf.parse(event.getEnd_date() + " " + event.getEnd_time()).getTime());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            mContext.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}

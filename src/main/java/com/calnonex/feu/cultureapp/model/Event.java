/*
 * Holds one event and passes it between components as a Parcelable: poster, title, place and
 * coordinates, hashtags, details, start and end as separate date and time strings, int flags and
 * counters. EventsResult carries a list of these, and CalendarHelper turns one into a device
 * calendar entry. The Parcel constructor and writeToParcel must list the 21 fields in the same
 * order with the same types.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {
    private int id;
    private int building_id;
    private String poster_url;
    private String event_title;
    private String location;
    private double latitude;
    private double longitude;
    private String hashtags;
    private String event_details;
    /**
     * Date and time are separate strings. CalendarHelper joins each pair with a space and parses
     * it as "yyyy-MM-dd HH:mm:ss" in the device time zone, so dates need the "yyyy-MM-dd" form and
     * times "HH:mm:ss". A pair that does not parse makes it skip the event.
     */
    private String start_date;
    private String start_time;
    private String end_date;
    private String end_time;
    /**
     * is_check_in_activated, is_deleted and is_checked_in are ints rather than booleans and are
     * parceled with writeInt and readInt.
     */
    private int is_check_in_activated;
    private int is_deleted;
    private float rating;
    private int views;
    private int feedbacks;
    private int is_checked_in;
    private String created_at;
    private String updated_at;

    /**
     * Leaves numbers at 0 and strings null until the setters run.
     */
    public Event() {
    }

    /**
     * Reads the 21 fields at the same positions writeToParcel writes them; any mismatch shifts
     * every later value.
     */
    protected Event(Parcel in) {
        id = in.readInt();
        building_id = in.readInt();
        poster_url = in.readString();
        event_title = in.readString();
        location = in.readString();
        // Doubles need readDouble: reading latitude with readInt would take the wrong width and
        // misread every field after it.
        latitude = in.readDouble();
        longitude = in.readDouble();
        hashtags = in.readString();
        event_details = in.readString();
        start_date = in.readString();
        start_time = in.readString();
        end_date = in.readString();
        end_time = in.readString();
        is_check_in_activated = in.readInt();
        is_deleted = in.readInt();
        // rating is a float and must be read with readFloat, matching writeFloat.
        rating = in.readFloat();
        views = in.readInt();
        feedbacks = in.readInt();
        is_checked_in = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
    }

    /**
     * Used by Parcel to rebuild single Event objects and arrays of them.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(int building_id) {
        this.building_id = building_id;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getHashtags() {
        return hashtags;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public String getEvent_details() {
        return event_details;
    }

    public void setEvent_details(String event_details) {
        this.event_details = event_details;
    }

    /**
     * CalendarHelper reads this with getStart_time, and getEnd_date with getEnd_time, to build the
     * calendar entry's start and end.
     */
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getIs_check_in_activated() {
        return is_check_in_activated;
    }

    public void setIs_check_in_activated(int is_check_in_activated) {
        this.is_check_in_activated = is_check_in_activated;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(int feedbacks) {
        this.feedbacks = feedbacks;
    }

    public int getIs_checked_in() {
        return is_checked_in;
    }

    public void setIs_checked_in(int is_checked_in) {
        this.is_checked_in = is_checked_in;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public int describeContents() {
        // 0: the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout the Parcel constructor reads back; change both together.
        dest.writeInt(id);
        dest.writeInt(building_id);
        dest.writeString(poster_url);
        dest.writeString(event_title);
        dest.writeString(location);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(hashtags);
        dest.writeString(event_details);
        dest.writeString(start_date);
        dest.writeString(start_time);
        dest.writeString(end_date);
        dest.writeString(end_time);
        dest.writeInt(is_check_in_activated);
        dest.writeInt(is_deleted);
        dest.writeFloat(rating);
        dest.writeInt(views);
        dest.writeInt(feedbacks);
        dest.writeInt(is_checked_in);
        dest.writeString(created_at);
        dest.writeString(updated_at);
    }
}

/*
 * One points-history record: reward id, title, points, date text and source code. It is
 * Parcelable, so it can be passed between Android components. The only constructor is the
 * protected Parcel one, so instances outside subclasses come from CREATOR, or from code that
 * builds objects without calling a constructor, and are then adjusted through the setters.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PointsHistory implements Parcelable {
    private int reward_id;
    private String reward_title;
    private int points;
    private String reward_date;
    private int reward_source;

    /**
     * Reads int, String, int, String, int, in the same order writeToParcel writes reward_id,
     * reward_title, points, reward_date and reward_source. Swapping two same-typed fields in only
     * one of the methods would silently exchange their values, for example points with reward_id.
     */
    protected PointsHistory(Parcel in) {
        reward_id = in.readInt();
        reward_title = in.readString();
        points = in.readInt();
        reward_date = in.readString();
        reward_source = in.readInt();
    }

    /**
     * Used by the platform to rebuild single records and arrays from a Parcel.
     */
    public static final Creator<PointsHistory> CREATOR = new Creator<PointsHistory>() {
        @Override
        public PointsHistory createFromParcel(Parcel in) {
            return new PointsHistory(in);
        }

        @Override
        public PointsHistory[] newArray(int size) {
            return new PointsHistory[size];
        }
    };

    public int getReward_id() {
        return reward_id;
    }

    public void setReward_id(int reward_id) {
        this.reward_id = reward_id;
    }

    public String getReward_title() {
        return reward_title;
    }

    public void setReward_title(String reward_title) {
        this.reward_title = reward_title;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getReward_date() {
        return reward_date;
    }

    public void setReward_date(String reward_date) {
        this.reward_date = reward_date;
    }

    public int getReward_source() {
        return reward_source;
    }

    public void setReward_source(int reward_source) {
        this.reward_source = reward_source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly, because a Parcel stores values by
        // position, not by name.
        dest.writeInt(reward_id);
        dest.writeString(reward_title);
        dest.writeInt(points);
        dest.writeString(reward_date);
        dest.writeInt(reward_source);
    }
}

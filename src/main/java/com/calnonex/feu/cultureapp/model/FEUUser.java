/*
 * Carries the user's id, name, profile URL and role through a Parcel. Only id has a getter; name,
 * profileUrl and role are set through setters and travel only inside the parcel.
 */
package com.calnonex.feu.cultureapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the app carries it between activities (not a Gson model).
 */
public class FEUUser implements Parcelable {
    private int id;
    private String name;
    private String profileUrl;
    private int role;

    /**
     * Empty user for the setters to fill; id and role stay 0 until set.
     */
    public FEUUser() {
    }

    /**
     * Reads id, name, profileUrl and role in the order writeToParcel writes them.
     */
    protected FEUUser(Parcel in) {
        id = in.readInt();
        name = in.readString();
        profileUrl = in.readString();
        role = in.readInt();
    }

    public static final Creator<FEUUser> CREATOR = new Creator<FEUUser>() {
        @Override
        public FEUUser createFromParcel(Parcel in) {
            return new FEUUser(in);
        }

        @Override
        public FEUUser[] newArray(int size) {
            return new FEUUser[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(profileUrl);
        dest.writeInt(role);
    }
}

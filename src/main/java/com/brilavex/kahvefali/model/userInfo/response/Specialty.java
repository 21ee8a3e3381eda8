/*
 * Two nullable Strings, name then description, carried as a Parcelable with getters only, so
 * within this class values arrive only through the Parcel constructor.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of a teller's specialties: the fortune type's name and the teller's description of it.
 */
public class Specialty implements Parcelable {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Specialty() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    /**
     * Reads name before description, the order writeToParcel writes them; swapping either side
     * swaps the two texts with no error.
     */
    protected Specialty(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
    }

    /**
     * Android looks up this static field to rebuild a Specialty from a Parcel.
     */
    public static final Parcelable.Creator<Specialty> CREATOR = new Parcelable.Creator<Specialty>() {
        @Override
        public Specialty createFromParcel(Parcel source) {
            return new Specialty(source);
        }

        @Override
        public Specialty[] newArray(int size) {
            return new Specialty[size];
        }
    };
}

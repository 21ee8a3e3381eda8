/*
 * A single nullable name wrapped as a Parcelable so that interests can be passed between Android
 * components.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of a teller's interests, shown by its name.
 */
public class Interest implements Parcelable {

    private String name;

    public String getName() {
        return name;
    }

    public Interest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    /**
     * Reads the one String writeToParcel writes; adding a field means adding it to both methods in
     * the same position.
     */
    protected Interest(Parcel in) {
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Interest> CREATOR = new Parcelable.Creator<Interest>() {
        @Override
        public Interest createFromParcel(Parcel source) {
            return new Interest(source);
        }

        @Override
        public Interest[] newArray(int size) {
            return new Interest[size];
        }
    };
}

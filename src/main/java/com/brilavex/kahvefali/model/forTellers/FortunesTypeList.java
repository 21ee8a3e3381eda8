package com.brilavex.kahvefali.model.forTellers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Four String fields, parcelled in declaration order. They are public, so they can also be set
 * without setters.
 */
public class FortunesTypeList implements Parcelable {
    public String id ;
    public String name;
    public String slugName;
    public String icon;

    public String getIcon() {
        return icon;
    }

    //////////////////////////////////////////////////////////////////////////
    // Constructor and getters
    //////////////////////////////////////////////////////////////////////////
    public FortunesTypeList(){}
    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getSlugName() {
        return slugName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(slugName);
        parcel.writeString(icon);
    }

    /**
     * Reads id, name, slugName, icon, matching the order in writeToParcel. Reordering either side
     * swaps values between fields.
     */
    protected FortunesTypeList(Parcel in) {
        id = in.readString();
        name = in.readString();
        slugName = in.readString();
        icon = in.readString();
    }

    public static final Creator<FortunesTypeList> CREATOR = new Creator<FortunesTypeList>() {
        @Override
        public FortunesTypeList createFromParcel(Parcel in) {
            return new FortunesTypeList(in);
        }

        @Override
        public FortunesTypeList[] newArray(int size) {
            return new FortunesTypeList[size];
        }
    };
}

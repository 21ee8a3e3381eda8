package com.brilavex.kahvefali.model.forTellers;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;

import java.util.List;

/**
 * Four String fields and the type's telling-type list, parcelled in declaration order. The
 * Strings are public, so they can also be set without setters.
 */
public class FortuneType implements Parcelable {
    public String id ;
    public String name;
    public String slugName;
    public String icon;
    private List<FortuneTellingType> fortuneTellingType;

    public String getIcon() {
        return icon;
    }

    //////////////////////////////////////////////////////////////////////////
    // Constructor and getters
    //////////////////////////////////////////////////////////////////////////
    public FortuneType(){}
    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getSlugName() {
        return slugName;
    }

    public List<FortuneTellingType> getFortuneTellingType() {
        return fortuneTellingType;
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
        parcel.writeTypedList(fortuneTellingType);
    }

    /**
     * Reads id, name, slugName, icon, fortuneTellingType, matching the order in writeToParcel.
     * Reordering either side swaps values between fields.
     */
    protected FortuneType(Parcel in) {
        id = in.readString();
        name = in.readString();
        slugName = in.readString();
        icon = in.readString();
        fortuneTellingType = in.createTypedArrayList(FortuneTellingType.CREATOR);
    }

    public static final Creator<FortuneType> CREATOR = new Creator<FortuneType>() {
        @Override
        public FortuneType createFromParcel(Parcel in) {
            return new FortuneType(in);
        }

        @Override
        public FortuneType[] newArray(int size) {
            return new FortuneType[size];
        }
    };
}

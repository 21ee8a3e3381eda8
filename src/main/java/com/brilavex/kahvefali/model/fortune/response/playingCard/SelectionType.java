/*
 * Holds two strings, relationship and general, and parcels them for PlayingCardsResponse.
 */
package com.brilavex.kahvefali.model.fortune.response.playingCard;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectionType implements Parcelable {

    public String relationship;
    public String general;

    public String getRelationship() {
        return relationship;
    }

    public String getGeneral() {
        return general;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, relationship then general, is also the read order in the Parcel
        // constructor. Swapping one side alone swaps the two values.
        dest.writeString(this.relationship);
        dest.writeString(this.general);
    }

    public SelectionType() {
    }

    protected SelectionType(Parcel in) {
        this.relationship = in.readString();
        this.general = in.readString();
    }

    /**
     * PlayingCardsResponse reaches this through readParcelable, which finds CREATOR by reflection.
     * The field must therefore stay public static and keep the name CREATOR.
     */
    public static final Parcelable.Creator<SelectionType> CREATOR = new Parcelable.Creator<SelectionType>() {
        @Override
        public SelectionType createFromParcel(Parcel source) {
            return new SelectionType(source);
        }

        @Override
        public SelectionType[] newArray(int size) {
            return new SelectionType[size];
        }
    };
}

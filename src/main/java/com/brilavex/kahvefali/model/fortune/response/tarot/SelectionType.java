/*
 * Three nullable public Strings, one per spread, passed between Android components as a Parcelable
 * with no logic of its own.
 */
package com.brilavex.kahvefali.model.fortune.response.tarot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tarot spreads, one nullable string each: celt, relationship and decision, the names the
 * fortune request sends as the card selection type.
 */
public class SelectionType implements Parcelable {

    public String celt;
    public String relationship;
    public String decision;

    public SelectionType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.celt);
        dest.writeString(this.relationship);
        dest.writeString(this.decision);
    }

    /**
     * Must read celt, relationship and decision in the order writeToParcel writes them; a mismatch
     * puts a spread name into the wrong field without any error, since each is a String.
     */
    protected SelectionType(Parcel in) {
        this.celt = in.readString();
        this.relationship = in.readString();
        this.decision = in.readString();
    }

    /**
     * Android looks up this static field to rebuild a SelectionType from a Parcel.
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

/*
 * Carries a card group's numeric id, name, slug name and an untyped description, and lets Android
 * move it between components as a Parcel. writeToParcel and the Parcel constructor must handle the
 * four fields in the same order, because the parcel stores values by position only.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CardGroup implements Parcelable {

    public int id;
    public String name;
    public String slugName;
    public Object description;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.slugName);
        // writeValue stores a type tag with the value, which lets the untyped description, null
        // included, go into the parcel.
        dest.writeValue(this.description);
    }

    public CardGroup() {
    }

    protected CardGroup(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.slugName = in.readString();
        this.description = in.readValue(Object.class.getClassLoader());
    }

    public static final Parcelable.Creator<CardGroup> CREATOR = new Parcelable.Creator<CardGroup>() {
        @Override
        public CardGroup createFromParcel(Parcel source) {
            return new CardGroup(source);
        }

        @Override
        public CardGroup[] newArray(int size) {
            return new CardGroup[size];
        }
    };
}

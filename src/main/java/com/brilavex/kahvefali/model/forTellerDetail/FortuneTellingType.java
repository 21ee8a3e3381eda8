/*
 * Holds one fortune-telling option with an id, slug, name, price text and credit, and implements
 * Parcelable with a five-field format written and read in the same order.
 */
package com.brilavex.kahvefali.model.forTellerDetail;

import android.os.Parcel;
import android.os.Parcelable;

public class FortuneTellingType implements Parcelable {

    public int id;
    public String slugName;
    public String name;
    public String price;
    private int credit;


    public int getCredit() {
        return credit;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getSlugName() {
        return slugName;
    }

    public String getPrice() {
        return price;
    }




    public FortuneTellingType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order the Parcel constructor reads them: id, slugName, name,
     * price, credit. Changing one side only misaligns every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.slugName);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeInt(this.credit);
    }

    protected FortuneTellingType(Parcel in) {
        this.id = in.readInt();
        this.slugName = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.credit = in.readInt();
    }

    /**
     * Android reads this public static CREATOR field to rebuild instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<FortuneTellingType> CREATOR = new Parcelable.Creator<FortuneTellingType>() {
        @Override
        public FortuneTellingType createFromParcel(Parcel source) {
            return new FortuneTellingType(source);
        }

        @Override
        public FortuneTellingType[] newArray(int size) {
            return new FortuneTellingType[size];
        }
    };
}

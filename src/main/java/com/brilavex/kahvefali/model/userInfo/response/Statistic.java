package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A teller's counters. totalReadFortuneStatics counts the readings per fortune type, keyed by the
 * type id as a string ("1" to "8").
 */
public class Statistic implements Parcelable {

    private int totalRaterNumber;
    private int totalReadFortuneNumber;
    private int ratingPoints;
    private int favoritesCount;
    private HashMap<String, Integer> totalReadFortuneStatics;

    public int getTotalRaterNumber() {
        return totalRaterNumber;
    }

    public int getTotalReadFortuneNumber() {
        return totalReadFortuneNumber;
    }

    public int getRatingPoints() {
        return ratingPoints;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public HashMap<String, Integer> getTotalReadFortuneStatics() {
        return totalReadFortuneStatics;
    }

    public Statistic() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalRaterNumber);
        dest.writeInt(this.totalReadFortuneNumber);
        dest.writeInt(this.ratingPoints);
        dest.writeInt(this.favoritesCount);
        dest.writeSerializable(this.totalReadFortuneStatics);
    }

    /**
     * The map travels as a Serializable, so this read is an unchecked cast back to
     * HashMap<String,Integer>. A null map reads back as null.
     */
    protected Statistic(Parcel in) {
        this.totalRaterNumber = in.readInt();
        this.totalReadFortuneNumber = in.readInt();
        this.ratingPoints = in.readInt();
        this.favoritesCount = in.readInt();
        this.totalReadFortuneStatics = (HashMap<String, Integer>) in.readSerializable();
    }

    public static final Parcelable.Creator<Statistic> CREATOR = new Parcelable.Creator<Statistic>() {
        @Override
        public Statistic createFromParcel(Parcel source) {
            return new Statistic(source);
        }

        @Override
        public Statistic[] newArray(int size) {
            return new Statistic[size];
        }
    };
}

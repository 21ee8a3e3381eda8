/*
 * Three nullable Strings, public and without accessors, carried between Android components as a
 * Parcelable; even the rating is a String.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's evaluation of a fortune: the written comment and the rating, as sent by the
 * evaluation form.
 */
public class Comment implements Parcelable {

    public String fortuneId;
    public String evaluationWriting;
    public String rating;

    public Comment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fortuneId);
        dest.writeString(this.evaluationWriting);
        dest.writeString(this.rating);
    }

    /**
     * Reads fortuneId, evaluationWriting and rating in the order writeToParcel writes them;
     * because all three are Strings, reordering either side moves values between fields without
     * failing.
     */
    protected Comment(Parcel in) {
        this.fortuneId = in.readString();
        this.evaluationWriting = in.readString();
        this.rating = in.readString();
    }

    /**
     * Android looks up this static field to rebuild a Comment from a Parcel.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}

/*
 * Holds one comment record: two long ids, a rating, a status and four strings, exposed through
 * read-only getters and passed between components as a Parcelable. No setters exist, so as far as
 * this class goes, an instance made with the no-arg constructor keeps 0 and null in every field.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentData implements Parcelable {

    private long id;
    private int rating;
    private int status;
    private String createDate;
    private String userName;
    private String profilPhoto;
    private String comment;
    private long fortuneTypeId;

    public long getId() {
        return id;
    }

    public int getRating() {
        return rating;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfilPhoto() {
        return profilPhoto;
    }

    public String getComment() {
        return comment;
    }

    public long getFortuneTypeId() {
        return fortuneTypeId;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two long ids use writeLong and readLong, eight bytes each. Changing either to an int
        // on one side only would shift every later read.
        dest.writeLong(this.id);
        dest.writeInt(this.rating);
        dest.writeInt(this.status);
        dest.writeString(this.createDate);
        dest.writeString(this.userName);
        dest.writeString(this.profilPhoto);
        dest.writeString(this.comment);
        dest.writeLong(this.fortuneTypeId);
    }

    public CommentData() {
    }

    /**
     * Reads mirror writeToParcel: a long, two ints, four strings, then a long. A createDate
     * written as null reads back null in that slot.
     */
    protected CommentData(Parcel in) {
        this.id = in.readLong();
        this.rating = in.readInt();
        this.status = in.readInt();
        this.createDate = in.readString();
        this.userName = in.readString();
        this.profilPhoto = in.readString();
        this.comment = in.readString();
        this.fortuneTypeId = in.readLong();
    }

    public static final Parcelable.Creator<CommentData> CREATOR = new Parcelable.Creator<CommentData>() {
        @Override
        public CommentData createFromParcel(Parcel source) {
            return new CommentData(source);
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };
}

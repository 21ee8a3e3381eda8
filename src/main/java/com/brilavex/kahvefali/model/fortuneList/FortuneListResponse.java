/*
 * Holds a response whose list of TypeDetail items is the only part exposed through a getter, and
 * moves it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the seven fields in the same order. The platform calls CREATOR to rebuild instances
 * from a Parcel.
 */
package com.brilavex.kahvefali.model.fortuneList;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FortuneListResponse implements Parcelable {

    private int totalCount;
    private int count;
    private int totalPage;
    private int currentPage;
    private String next;
    private String prev;
    /**
     * No shown code assigns this on objects made with the no-arg constructor, so getDetail may
     * return null for them.
     */
    private List<TypeDetail> data = null;

    public final static Parcelable.Creator<FortuneListResponse> CREATOR = new Creator<FortuneListResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public FortuneListResponse createFromParcel(Parcel in) {
            return new FortuneListResponse(in);
        }

        public FortuneListResponse[] newArray(int size) {
            return (new FortuneListResponse[size]);
        }

    };

    protected FortuneListResponse(Parcel in) {
        this.totalCount = in.readInt();
        this.count = in.readInt();
        this.totalPage = in.readInt();
        this.currentPage = in.readInt();
        this.next = in.readString();
        this.prev = in.readString();
        this.data = in.createTypedArrayList(TypeDetail.CREATOR);
    }

    public FortuneListResponse() {
    }

    public List<TypeDetail> getDetail() {
        return data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(totalCount);
        parcel.writeInt(count);
        parcel.writeInt(totalPage);
        parcel.writeInt(currentPage);
        parcel.writeString(next);
        parcel.writeString(prev);
        // This must stay the last write, because createTypedArrayList in the Parcel constructor
        // reads it last.
        parcel.writeTypedList(data);
    }



}

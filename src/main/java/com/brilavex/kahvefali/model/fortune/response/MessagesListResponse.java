/*
 * Holds one page of message entries plus paging counters and parcels them as a unit. The four
 * counters go through writeValue/readValue so nulls survive, and next and prev go as strings. The
 * entry list goes through writeTypedList, which the constructor reverses with createTypedArrayList
 * and MessagesDataResponse.CREATOR.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessagesListResponse implements Parcelable {

    private Integer totalCount;
    private Integer count;
    private Integer totalPage;
    private Integer currentPage;
    private String next;
    private String prev;
    /**
     * A null list is written as a marker and read back as null, while an empty list reads back as
     * an empty ArrayList, so callers of messagesDataResponseList must handle both cases.
     */
    private List<MessagesDataResponse> data = null;

    public MessagesListResponse() {
    }

    protected MessagesListResponse(Parcel in) {
        this.totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalPage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.currentPage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.next = in.readString();
        this.prev = in.readString();
        // Builds a fresh ArrayList one element at a time through MessagesDataResponse.CREATOR, so
        // the result is a new list object, not the one that was written.
        this.data = in.createTypedArrayList(MessagesDataResponse.CREATOR);
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public String getNext() {
        return next;
    }

    public String getPrev() {
        return prev;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<MessagesDataResponse> messagesDataResponseList() {
        return data;
    }

    public static final Creator<MessagesListResponse> CREATOR = new Creator<MessagesListResponse>() {
        @Override
        public MessagesListResponse createFromParcel(Parcel source) {
            return new MessagesListResponse(source);
        }

        @Override
        public MessagesListResponse[] newArray(int size) {
            return new MessagesListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the Parcel constructor's order: four boxed counters, then next, then prev, then
     * the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.totalCount);
        dest.writeValue(this.count);
        dest.writeValue(this.totalPage);
        dest.writeValue(this.currentPage);
        dest.writeString(this.next);
        dest.writeString(this.prev);
        dest.writeTypedList(this.data);
    }
}

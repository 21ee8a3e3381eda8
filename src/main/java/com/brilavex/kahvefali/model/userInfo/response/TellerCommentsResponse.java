/*
 * Holds one page of CommentData items with its paging counters and moves the whole page through a
 * Parcel. writeToParcel writes the six counters first and the list last. The Parcel constructor
 * reads them back in that same order, and CREATOR hands that constructor to Android.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TellerCommentsResponse implements Parcelable {

    public TellerCommentsResponse() {
    }

    private int totalCount;
    private int count;
    private int totalPage;
    private int currentPage;
    /**
     * next is kept as a String while prev is an int, so the Parcel calls for these two differ and
     * must stay matched to the field types.
     */
    private String next;
    private int prev;
    public List<CommentData> data = null;

    protected TellerCommentsResponse(Parcel in) {
        totalCount = in.readInt();
        count = in.readInt();
        totalPage = in.readInt();
        currentPage = in.readInt();
        next = in.readString();
        prev = in.readInt();
        data = in.createTypedArrayList(CommentData.CREATOR);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCount() {
        return count;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getNext() {
        return next;
    }

    public int getPrev() {
        return prev;
    }

    public List<CommentData> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(count);
        dest.writeInt(totalPage);
        dest.writeInt(currentPage);
        dest.writeString(next);
        dest.writeInt(prev);
        // writeTypedList writes the size and then each CommentData; a null list is written as a
        // marker that createTypedArrayList turns back into null, and an empty list comes back
        // empty.
        dest.writeTypedList(data);
    }

    public static final Creator<TellerCommentsResponse> CREATOR = new Creator<TellerCommentsResponse>() {
        @Override
        public TellerCommentsResponse createFromParcel(Parcel in) {
            return new TellerCommentsResponse(in);
        }

        @Override
        public TellerCommentsResponse[] newArray(int size) {
            return new TellerCommentsResponse[size];
        }
    };
}

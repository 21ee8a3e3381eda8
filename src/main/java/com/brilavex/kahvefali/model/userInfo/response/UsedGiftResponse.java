/*
 * Holds one page of UsedGiftData records with its paging counters and moves the page through a
 * Parcel. writeToParcel writes four int counters, then the next and prev Strings, then the list.
 * The Parcel constructor that CREATOR calls reads them back in that same order.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UsedGiftResponse implements Parcelable {


    public UsedGiftResponse() {
    }

    private int totalCount;
    private int count;
    private int totalPage;
    private int currentPage;
    /**
     * next and prev are Strings here, so they are written and read with writeString and
     * readString, which also carry null.
     */
    private String next;
    private String prev;
    private List<UsedGiftData> data = null;

    protected UsedGiftResponse(Parcel in) {
        totalCount = in.readInt();
        count = in.readInt();
        totalPage = in.readInt();
        currentPage = in.readInt();
        next = in.readString();
        prev = in.readString();
        // Each element is rebuilt with UsedGiftData.CREATOR; a list written as null comes back as
        // null, so callers of getData should allow for that.
        data = in.createTypedArrayList(UsedGiftData.CREATOR);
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

    public String getPrev() {
        return prev;
    }

    public List<UsedGiftData> getData() {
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
        dest.writeString(prev);
        dest.writeTypedList(data);
    }

    public static final Creator<UsedGiftResponse> CREATOR = new Creator<UsedGiftResponse>() {
        @Override
        public UsedGiftResponse createFromParcel(Parcel in) {
            return new UsedGiftResponse(in);
        }

        @Override
        public UsedGiftResponse[] newArray(int size) {
            return new UsedGiftResponse[size];
        }
    };
}

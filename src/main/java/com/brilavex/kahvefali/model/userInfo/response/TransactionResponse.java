/*
 * Holds one page of TransactionData entries plus paging counters and passes it through a Parcel.
 * The counters go first as six ints and the list goes last. The Parcel constructor, reached
 * through CREATOR, reads them back in the same sequence.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TransactionResponse implements Parcelable {

    public TransactionResponse() {
    }

    private int totalCount;
    private int count;
    private int totalPage;
    private int currentPage;
    /**
     * Unlike the other paged replies in this package, next and prev are both ints here, so they
     * use writeInt and readInt.
     */
    private int next;
    private int prev;
    public List<TransactionData> data = null;

    protected TransactionResponse(Parcel in) {
        totalCount = in.readInt();
        count = in.readInt();
        totalPage = in.readInt();
        currentPage = in.readInt();
        next = in.readInt();
        prev = in.readInt();
        // createTypedArrayList uses TransactionData.CREATOR for each element and returns null if a
        // null list was written, so getData can return null.
        data = in.createTypedArrayList(TransactionData.CREATOR);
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

    public int getNext() {
        return next;
    }

    public int getPrev() {
        return prev;
    }

    public List<TransactionData> getData() {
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
        dest.writeInt(next);
        dest.writeInt(prev);
        dest.writeTypedList(data);
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(in);
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}

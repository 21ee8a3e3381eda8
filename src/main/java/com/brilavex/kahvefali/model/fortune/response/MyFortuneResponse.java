/*
 * Holds one page of fortune entries of type DefaultResponse together with paging counters, and
 * parcels them. Its layout and parcel order match MessagesListResponse. Every field is public, so
 * code may read or replace them directly as well as through the getters.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyFortuneResponse implements Parcelable {

    public Integer totalCount;
    public Integer count;
    public Integer totalPage;
    public Integer currentPage;
    public String next;
    public String prev;
    /**
     * A null list is parcelled as null and an empty one as empty; createTypedArrayList rebuilds
     * the elements through DefaultResponse.CREATOR.
     */
    public List<DefaultResponse> data = null;
    public MyFortuneResponse() {
    }

    protected MyFortuneResponse(Parcel in) {
        this.totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalPage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.currentPage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.next = in.readString();
        this.prev = in.readString();
        this.data = in.createTypedArrayList(DefaultResponse.CREATOR);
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
     * Returns the list it holds, not a copy.
     */
    public List<DefaultResponse> getDefaultData() {
        return data;
    }

    public static final Creator<MyFortuneResponse> CREATOR = new Creator<MyFortuneResponse>() {
        @Override
        public MyFortuneResponse createFromParcel(Parcel source) {
            return new MyFortuneResponse(source);
        }

        @Override
        public MyFortuneResponse[] newArray(int size) {
            return new MyFortuneResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: four boxed counters, then next, then prev,
     * then the typed list.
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

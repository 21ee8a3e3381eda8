/*
 * Wraps a list of teller records with count and page fields, a next and prev string pair, and a
 * ProfileData, and carries all of it across Parcels. Like the teller record, it has no setters,
 * and writeToParcel and the Parcel constructor must agree field by field.
 */
package com.brilavex.kahvefali.model.forTellers;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.userInfo.ProfileData;

import java.util.List;

public class FortuneTellersResponse implements Parcelable {
    private Integer totalCount;
    private Integer count;
    private Integer totalPage;
    private Integer currentPage;
    private String next;
    private String prev;
    private List<FortuneTellerInfo> data = null;
    private ProfileData userData;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public FortuneTellersResponse(){}

    /**
     * The counts are boxed Integers and go through readValue and writeValue, which store a type
     * tag with each value, so a null count survives the round trip. writeInt would throw
     * NullPointerException while unboxing a null.
     */
    protected FortuneTellersResponse(Parcel in) {
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        totalPage = (Integer) in.readValue(Integer.class.getClassLoader());
        currentPage = (Integer) in.readValue(Integer.class.getClassLoader());
        next = in.readString();
        prev = in.readString();
        data = in.createTypedArrayList(FortuneTellerInfo.CREATOR);
        // readParcelable finds the creator from the class name that writeParcelable stored, using
        // ProfileData's class loader; a null userData comes back as null.
        userData = in.readParcelable(ProfileData.class.getClassLoader());
    }

    public static final Creator<FortuneTellersResponse> CREATOR = new Creator<FortuneTellersResponse>() {
        @Override
        public FortuneTellersResponse createFromParcel(Parcel in) {
            return new FortuneTellersResponse(in);
        }

        @Override
        public FortuneTellersResponse[] newArray(int size) {
            return new FortuneTellersResponse[size];
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Getters
    ///////////////////////////////////////////////////////////////////////////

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

    public List<FortuneTellerInfo> getData() {
        return data;
    }

    public ProfileData getUserData() {
        return userData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(totalCount);
        parcel.writeValue(count);
        parcel.writeValue(totalPage);
        parcel.writeValue(currentPage);
        parcel.writeString(next);
        parcel.writeString(prev);
        parcel.writeTypedList(data);
        // The incoming flags are passed on to the nested ProfileData write. data is written as a
        // typed list to match createTypedArrayList with FortuneTellerInfo.CREATOR on the read
        // side.
        parcel.writeParcelable(userData, i);
    }
}

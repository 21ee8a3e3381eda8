/*
 * Reports a boolean result with a message and a FortuneTellerDetailResponse, and carries all three
 * through a Parcel. The detail is written as a nested Parcelable, so writeParcelable requires its
 * class to implement Parcelable.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;

public class FollowTellerResponse implements Parcelable {

    private boolean result;
    private String msg;
    private FortuneTellerDetailResponse tellerDetail;

    public boolean isResult() {
        return result;
    }


    public String getMessage() {
        return msg;
    }


    public FortuneTellerDetailResponse getTellerDetail() {
        return tellerDetail;
    }

    public FollowTellerResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // result is stored as a single byte, 1 or 0, and the constructor maps any nonzero byte
        // back to true.
        parcel.writeByte((byte)(this.result ? 1:0));
        parcel.writeString(this.msg);
        parcel.writeParcelable(this.tellerDetail,i);
    }

    protected FollowTellerResponse(Parcel in) {
        this.result = in.readByte() != 0;
        this.msg = in.readString();
        // The nested detail is read with its own class loader so its CREATOR can be found; a
        // detail written as null reads back as null.
        this.tellerDetail = in.readParcelable(FortuneTellerDetailResponse.class.getClassLoader());
    }

    public static final Parcelable.Creator<FollowTellerResponse> CREATOR = new Parcelable.Creator<FollowTellerResponse>() {
        @Override
        public FollowTellerResponse createFromParcel(Parcel source) {
            return new FollowTellerResponse(source);
        }

        @Override
        public FollowTellerResponse[] newArray(int size) {
            return new FollowTellerResponse[size];
        }
    };
}

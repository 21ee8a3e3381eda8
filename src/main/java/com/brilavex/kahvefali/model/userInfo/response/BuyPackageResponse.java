/*
 * Carries a Boolean result, a message and a ProfileData through a Parcel; the three fields are
 * written and read in the same order, result first.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.userInfo.ProfileData;

public class BuyPackageResponse implements Parcelable {

    /**
     * This is a boxed Boolean, so it can be null as well as true or false. writeValue and
     * readValue keep all three cases, unlike the single-byte encoding used for primitive booleans.
     */
    private Boolean result;
    private String message;
    private ProfileData userData;

    public Boolean getResult() {
        return result;
    }


    public String getMessage() {
        return message;
    }


    public ProfileData getUserData() {
        return userData;
    }

    public BuyPackageResponse() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(result);
        parcel.writeString(message);
        // Passing the flags through lets ProfileData's own writeToParcel see the same write
        // conditions.
        parcel.writeParcelable(this.userData,i);
    }

    protected BuyPackageResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.message = in.readString();
        this.userData = in.readParcelable(ProfileData.class.getClassLoader());
    }



    public static final Parcelable.Creator<BuyPackageResponse> CREATOR = new Parcelable.Creator<BuyPackageResponse>() {
        @Override
        public BuyPackageResponse createFromParcel(Parcel source) {
            return new BuyPackageResponse(source);
        }

        @Override
        public BuyPackageResponse[] newArray(int size) {
            return new BuyPackageResponse[size];
        }
    };
}

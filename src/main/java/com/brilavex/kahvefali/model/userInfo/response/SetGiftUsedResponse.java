/*
 * Holds a nullable result flag together with a nested ProfileData and copies both into and out of
 * a Parcel; CREATOR rebuilds an instance through the protected Parcel constructor, which reads in
 * the same order that writeToParcel writes.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.userInfo.ProfileData;

public class SetGiftUsedResponse implements Parcelable {


    private Boolean result;

    private ProfileData userData;

    public Boolean getResult() {
        return result;

    }

    public ProfileData getUserData() {
        return userData;
    }

    public SetGiftUsedResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.result);
        // A null userData is written as a null marker and comes back as null from readParcelable,
        // which needs ProfileData's class loader to find that type's CREATOR.
        dest.writeParcelable(this.userData, flags);
    }

    protected SetGiftUsedResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.userData = in.readParcelable(ProfileData.class.getClassLoader());
    }

    public static final Parcelable.Creator<SetGiftUsedResponse> CREATOR = new Parcelable.Creator<SetGiftUsedResponse>() {
        @Override
        public SetGiftUsedResponse createFromParcel(Parcel source) {
            return new SetGiftUsedResponse(source);
        }

        @Override
        public SetGiftUsedResponse[] newArray(int size) {
            return new SetGiftUsedResponse[size];
        }
    };
}

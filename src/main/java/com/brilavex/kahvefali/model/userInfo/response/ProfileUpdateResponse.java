/*
 * Carries a Boolean result, a msg string, a profilePhotoUrl string and a ProfileData through a
 * Parcel, in that fixed order. The first three fields are public as well as having getters, so
 * callers can change them directly.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.userInfo.ProfileData;

public class ProfileUpdateResponse implements Parcelable {

   public Boolean result;

   public String msg;

   public String profilePhotoUrl;

    private ProfileData profileData;

    public ProfileData getProfileData() {
        return profileData;
    }

    public Boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // result goes through writeValue so that null survives. The two strings follow, then the
        // nested ProfileData, and the constructor must read them back in exactly this sequence.
        parcel.writeValue(result);
        parcel.writeString(msg);
        parcel.writeString(profilePhotoUrl);
        parcel.writeParcelable(this.profileData,i);
    }

    public ProfileUpdateResponse(){};

    protected ProfileUpdateResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.msg = in.readString();
        this.profilePhotoUrl = in.readString();
        // ProfileData's class loader is used to locate its CREATOR when the nested object is
        // rebuilt.
        this.profileData = in.readParcelable(ProfileData.class.getClassLoader());
    }

    public static final Creator<ProfileUpdateResponse> CREATOR = new Creator<ProfileUpdateResponse>() {
        @Override
        public ProfileUpdateResponse createFromParcel(Parcel source) {
            return new ProfileUpdateResponse(source);
        }

        @Override
        public ProfileUpdateResponse[] newArray(int size) {
            return new ProfileUpdateResponse[size];
        }
    };
}

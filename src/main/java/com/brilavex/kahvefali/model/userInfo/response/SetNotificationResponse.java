/*
 * Holds a nullable result flag, a message and a nested ProfileData, and flattens them into a
 * Parcel and back; CREATOR calls the Parcel constructor, which must read the three values in the
 * order writeToParcel writes them.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.userInfo.ProfileData;

public class SetNotificationResponse implements Parcelable {

    public Boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public SetNotificationResponse() {
    }

    /**
     * result and msg are public, so they can be read or changed directly as well as through the
     * getters above.
     */
    public Boolean result;

    public String msg;

    private ProfileData userData;

    public ProfileData getUserData() {
        return userData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the Boolean with its type, so a null flag is read back as null rather
        // than false.
        dest.writeValue(this.result);
        dest.writeString(this.msg);
        dest.writeParcelable(this.userData, flags);
    }

    protected SetNotificationResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.msg = in.readString();
        this.userData = in.readParcelable(ProfileData.class.getClassLoader());
    }

    public static final Parcelable.Creator<SetNotificationResponse> CREATOR = new Parcelable.Creator<SetNotificationResponse>() {
        @Override
        public SetNotificationResponse createFromParcel(Parcel source) {
            return new SetNotificationResponse(source);
        }

        @Override
        public SetNotificationResponse[] newArray(int size) {
            return new SetNotificationResponse[size];
        }
    };
}

/*
 * Holds a Boolean result and a message and moves them through a Parcel in that order, the same
 * layout as ContactResponse.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteNotificationResponse implements Parcelable {

    /**
     * This is boxed, so a default-constructed instance returns null from getResult, and unboxing
     * that null into a boolean throws.
     */
    private Boolean result;
    private String msg;

    public Boolean getResult() {
        return result;
    }


    public String getMsg() {
        return msg;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(result);
        parcel.writeString(msg);
    }

    public DeleteNotificationResponse (){}

    protected DeleteNotificationResponse(Parcel in) {
        // The cast succeeds because only a Boolean or null was written in this slot.
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<DeleteNotificationResponse> CREATOR = new Parcelable.Creator<DeleteNotificationResponse>() {
        @Override
        public DeleteNotificationResponse createFromParcel(Parcel source) {
            return new DeleteNotificationResponse(source);
        }

        @Override
        public DeleteNotificationResponse[] newArray(int size) {
            return new DeleteNotificationResponse[size];
        }
    };
}

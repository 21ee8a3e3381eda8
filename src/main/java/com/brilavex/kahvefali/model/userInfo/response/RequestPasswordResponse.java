/*
 * Holds a reply made of a nullable success flag and a message, and lets it travel between Android
 * components by writing both to a Parcel and reading them back in the same order through CREATOR.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestPasswordResponse implements Parcelable {


    private Boolean result;
    private String msg;

    public RequestPasswordResponse() {
    }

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
    public void writeToParcel(Parcel dest, int flags) {
        // The Boolean goes through writeValue so a null flag survives the round trip; the Parcel
        // constructor below must read the fields in this exact order.
        dest.writeValue(this.result);
        dest.writeString(this.msg);
    }

    protected RequestPasswordResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<RequestPasswordResponse> CREATOR = new Parcelable.Creator<RequestPasswordResponse>() {
        @Override
        public RequestPasswordResponse createFromParcel(Parcel source) {
            return new RequestPasswordResponse(source);
        }

        @Override
        public RequestPasswordResponse[] newArray(int size) {
            return new RequestPasswordResponse[size];
        }
    };
}

/*
 * Pairs a nullable Boolean result with a message string and carries them through a Parcel, result
 * first, then msg.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactResponse implements Parcelable {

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
        // writeValue adds a type tag before the boolean, which lets readValue return null when
        // result was never set, so getResult can yield null.
        parcel.writeValue(result);
        parcel.writeString(msg);
    }

    public ContactResponse (){}

    protected ContactResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.msg = in.readString();
    }

    public static final  Creator<ContactResponse> CREATOR = new Creator<ContactResponse>() {
        @Override
        public ContactResponse createFromParcel(Parcel source) {
            return new ContactResponse(source);
        }

        @Override
        public ContactResponse[] newArray(int size) {
            return new ContactResponse[size];
        }
    };
}

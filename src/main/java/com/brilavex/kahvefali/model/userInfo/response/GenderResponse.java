/*
 * Wraps one String-to-String map and carries it through a Parcel with Java serialization, the same
 * layout as RelationShipResponse.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class GenderResponse implements Parcelable {

   private HashMap<String,String> data;



    public HashMap<String, String> getData() {
        return data;
    }

    public GenderResponse(){}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
   parcel.writeSerializable(data);
    }

    protected GenderResponse(Parcel in) {
        // The unchecked cast relies on writeToParcel having stored a HashMap<String,String>. A
        // null map comes back as null, so getData then returns null.
        this.data = (HashMap<String, String>) in.readSerializable();
    }

    public static final Parcelable.Creator<GenderResponse> CREATOR = new Parcelable.Creator<GenderResponse>() {
        @Override
        public GenderResponse createFromParcel(Parcel source) {
            return new GenderResponse(source);
        }

        @Override
        public GenderResponse[] newArray(int size) {
            return new GenderResponse[size];
        }
    };
}

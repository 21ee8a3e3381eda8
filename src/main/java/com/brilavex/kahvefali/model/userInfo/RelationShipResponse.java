/*
 * Wraps a single String-to-String map so it can travel through a Parcel; getData returns the
 * stored map itself rather than a copy.
 */
package com.brilavex.kahvefali.model.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RelationShipResponse implements Parcelable {
    private HashMap<String,String> data;



    public HashMap<String, String> getData() {
        return data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The HashMap is written with Java serialization, which the Parcel constructor undoes with
        // readSerializable and an unchecked cast back to HashMap<String,String>.
        parcel.writeSerializable(data);
    }


    public RelationShipResponse(){}

    protected RelationShipResponse(Parcel in) {
        this.data = (HashMap<String,String>) in.readSerializable();
    }

    public static final Parcelable.Creator<RelationShipResponse> CREATOR = new Parcelable.Creator<RelationShipResponse>() {
        @Override
        public RelationShipResponse createFromParcel(Parcel source) {
            return new RelationShipResponse(source);
        }

        @Override
        public RelationShipResponse[] newArray(int size) {
            return new RelationShipResponse[size];
        }
    };
}

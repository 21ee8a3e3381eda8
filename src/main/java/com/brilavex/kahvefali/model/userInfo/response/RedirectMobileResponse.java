/*
 * Holds a route string and a p1 string and moves them through a Parcel, route first. Both getters
 * return the stored strings, which are null on a default-constructed instance.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class RedirectMobileResponse implements Parcelable {

    private String route;

    private String p1;

    public String getRoute() {
        return route;
    }

    public String getP1() {
        return p1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString and readString keep null values. The constructor must read route before p1
        // to match this order.
        parcel.writeString(this.route);
        parcel.writeString(this.p1);
    }

     public RedirectMobileResponse(){}

    protected RedirectMobileResponse(Parcel in) {
        this.route = in.readString();
        this.p1 = in.readString();
    }

    public static final Parcelable.Creator<RedirectMobileResponse> CREATOR = new Parcelable.Creator<RedirectMobileResponse>() {
        @Override
        public RedirectMobileResponse createFromParcel(Parcel source) {
            return new RedirectMobileResponse(source);
        }

        @Override
        public RedirectMobileResponse[] newArray(int size) {
            return new RedirectMobileResponse[size];
        }
    };
}

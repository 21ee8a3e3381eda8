/*
 * Carries six String arrays, each returned as-is by its getter, and passes them through a Parcel
 * as a Parcelable. writeToParcel and the Parcel constructor handle the arrays in one fixed order,
 * from nasilCalisir to telefon, so the two sequences of calls must change together.
 */
package com.brilavex.kahvefali.model.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class HowToUseResponse implements Parcelable {

    private String[] nasilCalisir;
    private String[] yazili;
    private String[] sohbet;
    private String[] sesli;
    private String[] goruntulu;
    private String[] telefon;


    public String[] getNasilCalisir() {
        return nasilCalisir;
    }

    public String[] getYazili() {
        return yazili;
    }

    public String[] getSohbet() {
        return sohbet;
    }

    public String[] getSesli() {
        return sesli;
    }

    public String[] getGoruntulu() {
        return goruntulu;
    }

    public String[] getTelefon() {
        return telefon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
            // writeStringArray stores the length before the elements, so createStringArray can
            // size each array; a null array is written as length -1 and read back as null.
            parcel.writeStringArray(nasilCalisir);
        parcel.writeStringArray(yazili);
        parcel.writeStringArray(sohbet);
        parcel.writeStringArray(sesli);
        parcel.writeStringArray(goruntulu);
        parcel.writeStringArray(telefon);
    }

    public HowToUseResponse () {
    }

    protected HowToUseResponse(Parcel in) {
        // Each createStringArray call consumes exactly one array written above, so after a
        // three-string nasilCalisir the Parcel sits at the start of yazili.
        this.nasilCalisir  =  in.createStringArray();
        this.yazili  =   in.createStringArray();
        this.sohbet =   in.createStringArray();
        this.sesli  =    in.createStringArray();
        this.goruntulu  =  in.createStringArray();
        this.telefon  =  in.createStringArray();
    }

    public static final Parcelable.Creator<HowToUseResponse> CREATOR = new Parcelable.Creator<HowToUseResponse>() {
        @Override
        public HowToUseResponse createFromParcel(Parcel source) {
            return new HowToUseResponse(source);
        }

        @Override
        public HowToUseResponse[] newArray(int size) {
            return new HowToUseResponse[size];
        }
    };
}

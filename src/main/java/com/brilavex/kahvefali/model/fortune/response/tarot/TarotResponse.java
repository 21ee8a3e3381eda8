/*
 * Wraps a result flag, a list of SelectionType and a list of TarotCardsDatum, and parcels them in
 * that order.
 */
package com.brilavex.kahvefali.model.fortune.response.tarot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TarotResponse implements Parcelable {

    public Boolean result;
    public ArrayList<SelectionType> selectionType = null;
    public ArrayList<TarotCardsDatum> tarotCardsData = null;

    public ArrayList<SelectionType> getSelectionType() {
        return selectionType;
    }

    public ArrayList<TarotCardsDatum> getTarotCardsData() {
        return tarotCardsData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.result);
        // Both lists use writeTypedList, which writes a count and then each element without its
        // class name. A null list is written as -1.
        dest.writeTypedList(this.selectionType);
        dest.writeTypedList(this.tarotCardsData);
    }

    public TarotResponse() {
    }

    protected TarotResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Each createTypedArrayList uses the element type's CREATOR and returns null for a list
        // written as null, so either getter may return null.
        this.selectionType = in.createTypedArrayList(SelectionType.CREATOR);
        this.tarotCardsData = in.createTypedArrayList(TarotCardsDatum.CREATOR);
    }

    public static final Parcelable.Creator<TarotResponse> CREATOR = new Parcelable.Creator<TarotResponse>() {
        @Override
        public TarotResponse createFromParcel(Parcel source) {
            return new TarotResponse(source);
        }

        @Override
        public TarotResponse[] newArray(int size) {
            return new TarotResponse[size];
        }
    };
}

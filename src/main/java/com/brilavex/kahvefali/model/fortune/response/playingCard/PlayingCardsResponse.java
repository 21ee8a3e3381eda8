/*
 * Wraps a result flag, one SelectionType and a list of PlayingCardsDatum, and parcels them as a
 * unit. Each card is handed to PlayingCardsDatum's own parcel methods.
 */
package com.brilavex.kahvefali.model.fortune.response.playingCard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayingCardsResponse implements Parcelable {

    public Boolean result;
    public SelectionType selectionType;
    public List<PlayingCardsDatum> playingCardsData = null;

    public Boolean getResult() {
        return result;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public List<PlayingCardsDatum> getPlayingCardsData() {
        return playingCardsData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.result);
        // A null selectionType is written as a null marker, and readParcelable returns null for
        // it.
        dest.writeParcelable(this.selectionType, flags);
        // writeTypedList writes the count and then each element without class names, which is why
        // the reader must supply PlayingCardsDatum.CREATOR. A null list is written as -1 and comes
        // back as null.
        dest.writeTypedList(this.playingCardsData);
    }

    public PlayingCardsResponse() {
    }

    protected PlayingCardsResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.selectionType = in.readParcelable(SelectionType.class.getClassLoader());
        this.playingCardsData = in.createTypedArrayList(PlayingCardsDatum.CREATOR);
    }

    public static final Parcelable.Creator<PlayingCardsResponse> CREATOR = new Parcelable.Creator<PlayingCardsResponse>() {
        @Override
        public PlayingCardsResponse createFromParcel(Parcel source) {
            return new PlayingCardsResponse(source);
        }

        @Override
        public PlayingCardsResponse[] newArray(int size) {
            return new PlayingCardsResponse[size];
        }
    };
}

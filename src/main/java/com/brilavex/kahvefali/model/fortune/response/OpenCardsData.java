/*
 * Describes one card (its names, reversed flag, comment, photo and id) and parcels it. The
 * two-argument constructor fills only the reversed flag and the photo, leaving the names and
 * comment null and id at 0. The Parcel constructor restores all six fields.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenCardsData implements Parcelable {

    private String cardSlugName;
    private String cardName;
    /**
     * Boxed Boolean written with writeValue, so it may be null; getReversed returns the Boolean
     * itself, so callers must null-check before unboxing.
     */
    private Boolean isReversed;
    private String comment;
    private String cardPhoto;
    public int id;

    public OpenCardsData(Boolean reversed, String cardPhoto) {
        isReversed = reversed;
        this.cardPhoto = cardPhoto;
    }

    public String getCardSlugName() {
        return cardSlugName;
    }

    public String getCardName() {
        return cardName;
    }

    public Boolean getReversed() {
        return isReversed;
    }

    public String getComment() {
        return comment;
    }

    public int getId() {
        return id;
    }

    public String getCardPhoto() {
        return cardPhoto;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id is written before cardPhoto even though it is declared after it. The Parcel constructor
     * follows this write order, not the field order, so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardSlugName);
        dest.writeString(this.cardName);
        dest.writeValue(this.isReversed);
        dest.writeString(this.comment);
        dest.writeInt(this.id);
        dest.writeString(this.cardPhoto);
    }

    public OpenCardsData() {
    }

    protected OpenCardsData(Parcel in) {
        this.cardSlugName = in.readString();
        this.cardName = in.readString();
        this.isReversed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.comment = in.readString();
        this.id = in.readInt();
        this.cardPhoto = in.readString();
    }

    public static final Parcelable.Creator<OpenCardsData> CREATOR = new Parcelable.Creator<OpenCardsData>() {
        @Override
        public OpenCardsData createFromParcel(Parcel source) {
            return new OpenCardsData(source);
        }

        @Override
        public OpenCardsData[] newArray(int size) {
            return new OpenCardsData[size];
        }
    };
}

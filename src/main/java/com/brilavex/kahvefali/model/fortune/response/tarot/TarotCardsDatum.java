/*
 * Describes one tarot card with ids, names, slugs, an untyped description, a CardGroup, a reversed
 * flag and a photo. It parcels all ten fields so lists of it can travel inside TarotResponse.
 */
package com.brilavex.kahvefali.model.fortune.response.tarot;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.fortune.response.CardGroup;

public class TarotCardsDatum implements Parcelable {

    public int id;
    public int cardGroupId;
    public String cardName;
    public String slugName;
    /**
     * description is typed Object, so whatever it holds must be a type Parcel.writeValue supports,
     * or writing throws at runtime.
     */
    public Object description;
    public String groupname;
    public String groupslug;
    public CardGroup cardGroup;
    public Boolean isReversed;
    public String cardPhoto;

    public int getId() {
        return id;
    }

    public int getCardGroupId() {
        return cardGroupId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getSlugName() {
        return slugName;
    }

    public Object getDescription() {
        return description;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getGroupslug() {
        return groupslug;
    }

    public CardGroup getCardGroup() {
        return cardGroup;
    }

    public Boolean getReversed() {
        return isReversed;
    }

    public String getCardPhoto() {
        return cardPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.cardGroupId);
        dest.writeString(this.cardName);
        dest.writeString(this.slugName);
        // writeValue tags the value with its type, and readValue uses that tag to rebuild it. Null
        // round-trips as null.
        dest.writeValue(this.description);
        dest.writeString(this.groupname);
        dest.writeString(this.groupslug);
        // cardGroup is written with its class name, so reading needs CardGroup's class loader. A
        // null group reads back as null.
        dest.writeParcelable(this.cardGroup, flags);
        // isReversed is a Boolean that may be null, so it goes through writeValue rather than a
        // primitive write.
        dest.writeValue(this.isReversed);
        dest.writeString(this.cardPhoto);
    }

    public TarotCardsDatum() {
    }

    /**
     * Reads follow the same ten-step order as writeToParcel, and the primitive ints use readInt to
     * match writeInt.
     */
    protected TarotCardsDatum(Parcel in) {
        this.id = in.readInt();
        this.cardGroupId = in.readInt();
        this.cardName = in.readString();
        this.slugName = in.readString();
        this.description = in.readValue(Object.class.getClassLoader());
        this.groupname = in.readString();
        this.groupslug = in.readString();
        this.cardGroup = in.readParcelable(CardGroup.class.getClassLoader());
        this.isReversed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cardPhoto = in.readString();
    }

    public static final Parcelable.Creator<TarotCardsDatum> CREATOR = new Parcelable.Creator<TarotCardsDatum>() {
        @Override
        public TarotCardsDatum createFromParcel(Parcel source) {
            return new TarotCardsDatum(source);
        }

        @Override
        public TarotCardsDatum[] newArray(int size) {
            return new TarotCardsDatum[size];
        }
    };
}

/*
 * Describes one playing card (ids, names, slugs, group, orientation and photo) and makes it
 * Parcelable so lists of it can travel inside PlayingCardsResponse. Only seven of its ten fields
 * go through the Parcel. description, cardGroup and isReversed are not written, so an instance
 * rebuilt from a Parcel holds null in those three.
 */
package com.brilavex.kahvefali.model.fortune.response.playingCard;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.fortune.response.CardGroup;

public class PlayingCardsDatum implements Parcelable {

    public int id;
    public int cardGroupId;
    public String cardName;
    public String slugName;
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
        // id and cardGroupId are primitive ints but are boxed through writeValue. The constructor
        // reads them back with readValue and an Integer cast, so both sides must keep using this
        // form.
        dest.writeValue(this.id);
        dest.writeValue(this.cardGroupId);
        dest.writeString(this.cardName);
        dest.writeString(this.slugName);
        dest.writeString(this.groupname);
        dest.writeString(this.groupslug);
        dest.writeString(this.cardPhoto);
    }

    public PlayingCardsDatum() {
    }

    /**
     * Fields are read in the exact order writeToParcel wrote them. A mismatch shifts every later
     * string into the wrong field.
     */
    protected PlayingCardsDatum(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cardGroupId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cardName = in.readString();
        this.slugName = in.readString();
        this.groupname = in.readString();
        this.groupslug = in.readString();
        this.cardPhoto = in.readString();
    }

    public static final Parcelable.Creator<PlayingCardsDatum> CREATOR = new Parcelable.Creator<PlayingCardsDatum>() {
        @Override
        public PlayingCardsDatum createFromParcel(Parcel source) {
            return new PlayingCardsDatum(source);
        }

        @Override
        public PlayingCardsDatum[] newArray(int size) {
            return new PlayingCardsDatum[size];
        }
    };
}

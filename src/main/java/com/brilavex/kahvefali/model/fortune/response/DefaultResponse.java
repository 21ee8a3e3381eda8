/*
 * Describes one fortune request, with ids for the teller and the fortune types, a price, a status,
 * several date strings and teller display fields. It can be flattened into an Android Parcel so
 * the record can pass between components. Six fields are primitive ints and twelve are strings.
 * writeToParcel writes all eighteen in declaration order, and the Parcel constructor reads them
 * back purely by position, with no field names or type tags. Most fields are public but also have
 * getters. The two sort-date fields are private and can only be read through their getters.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultResponse implements Parcelable {

    public int id;
    public int fortuneTellerId;
    public int fortuneTypeId;
    public int fortuneTellingTypeId;
    /**
     * The price is kept as a string, not a number, so any arithmetic on it needs parsing by the
     * caller.
     */
    public String fortunePrice;
    public int status;
    public String fortuneRequestDate;
    public String tellername;
    public String lastLoginDate;
    public String lastActivityDate;
    public String lastBeingOnlineDate;
    public int fortuneCredit;
    public String profilePhoto;
    public String statusText;
    public String typeName;
    /**
     * These two sort-date fields have no setter. In this class they are assigned only by the
     * Parcel constructor.
     */
    private String createSortDate;
    private String fortuneRequestSortDate;
    public String tellingTypeName;

    public int getId() {
        return id;
    }

    public int getFortuneTellerId() {
        return fortuneTellerId;
    }

    public int getFortuneTypeId() {
        return fortuneTypeId;
    }

    public int getFortuneTellingTypeId() {
        return fortuneTellingTypeId;
    }

    public String getFortunePrice() {
        return fortunePrice;
    }

    public int getStatus() {
        return status;
    }

    public String getFortuneRequestDate() {
        return fortuneRequestDate;
    }

    public String getTellername() {
        return tellername;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLastActivityDate() {
        return lastActivityDate;
    }

    public String getLastBeingOnlineDate() {
        return lastBeingOnlineDate;
    }

    public int getFortuneCredit() {
        return fortuneCredit;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCreateSortDate() {
        return createSortDate;
    }

    public String getFortuneRequestSortDate() {
        return fortuneRequestSortDate;
    }

    public String getTellingTypeName() {
        return tellingTypeName;
    }

    public DefaultResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitive ints cannot be null. An id that was never set goes out as its default 0 and
        // comes back as 0.
        dest.writeInt(this.id);
        dest.writeInt(this.fortuneTellerId);
        dest.writeInt(this.fortuneTypeId);
        dest.writeInt(this.fortuneTellingTypeId);
        dest.writeString(this.fortunePrice);
        dest.writeInt(this.status);
        dest.writeString(this.fortuneRequestDate);
        dest.writeString(this.tellername);
        dest.writeString(this.lastLoginDate);
        dest.writeString(this.lastActivityDate);
        dest.writeString(this.lastBeingOnlineDate);
        dest.writeInt(this.fortuneCredit);
        dest.writeString(this.profilePhoto);
        dest.writeString(this.statusText);
        dest.writeString(this.typeName);
        dest.writeString(this.createSortDate);
        dest.writeString(this.fortuneRequestSortDate);
        dest.writeString(this.tellingTypeName);
    }

    /**
     * Each read consumes the next value that writeToParcel wrote. Adding or removing a field here
     * without the matching change above shifts every field after it.
     */
    protected DefaultResponse(Parcel in) {
        this.id = in.readInt();
        this.fortuneTellerId = in.readInt();
        this.fortuneTypeId = in.readInt();
        this.fortuneTellingTypeId = in.readInt();
        this.fortunePrice = in.readString();
        this.status = in.readInt();
        this.fortuneRequestDate = in.readString();
        this.tellername = in.readString();
        this.lastLoginDate = in.readString();
        this.lastActivityDate = in.readString();
        this.lastBeingOnlineDate = in.readString();
        this.fortuneCredit = in.readInt();
        this.profilePhoto = in.readString();
        this.statusText = in.readString();
        this.typeName = in.readString();
        this.createSortDate = in.readString();
        this.fortuneRequestSortDate = in.readString();
        this.tellingTypeName = in.readString();
    }

    /**
     * The platform finds this field by the name CREATOR to rebuild instances. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<DefaultResponse> CREATOR = new Creator<DefaultResponse>() {
        @Override
        public DefaultResponse createFromParcel(Parcel source) {
            return new DefaultResponse(source);
        }

        @Override
        public DefaultResponse[] newArray(int size) {
            return new DefaultResponse[size];
        }
    };
}

/*
 * Holds one teller's profile, status counters, flags, type lists and date strings, and moves the
 * whole record across Android Parcels. The Parcel constructor is the only code here that assigns
 * fields and there are no setters, so through this class an instance is read-only once built.
 * writeToParcel and the Parcel constructor must handle all 26 fields in the same order and with
 * the same read or write kind, because a Parcel stores no field names. CREATOR is the link the
 * platform uses to turn parcelled bytes back into an instance.
 */
package com.brilavex.kahvefali.model.forTellers;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;

import java.util.List;

public class FortuneTellerInfo implements Parcelable {
    private int id;
    private String email;
    private String name;
    private String mobilePhone;
    private String profilePhoto;
    private String lastLoginDate;
    private String lastActivityDate;
    private String lastBeingOnlineDate;
    private int availabilityStatus;
    private int fortuneCountInQueue;
    private int ratingPoints;
    private int experiencePoints;
    private int commentCount;
    private int fortuneTypeId;
    private int minCredit;
    private boolean isFavorite;
    private boolean isFollowing;

    private String fortuneTypesName;
    private List<FortuneType> fortunesTypeList;

    /**
     * Starts as null like every other reference field, so the initializer changes nothing. A list
     * written as null also comes back as null, because createTypedArrayList returns null for it.
     */
    private List<FortuneTellingType> fortuneTellingTypes = null;

    /**
     * The raw date strings above and these Text and TextLong strings are separate values; nothing
     * in this class derives one from another.
     */
    private String lastLoginDateText;
    private String lastLoginDateTextLong;
    private String lastActivityDateText;
    private String lastActivityDateTextLong;
    private String lastBeingOnlineDateText;
    private String lastBeingOnlineDateTextLong;
    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public FortuneTellerInfo(){}

    /**
     * Reads in exactly the order writeToParcel writes. Moving, adding or dropping one read shifts
     * every later field onto bytes meant for another field, and no error says so.
     */
    protected FortuneTellerInfo(Parcel in) {
        id = in.readInt();
        email = in.readString();
        name = in.readString();
        mobilePhone = in.readString();
        profilePhoto = in.readString();
        lastLoginDate = in.readString();
        lastActivityDate = in.readString();
        lastBeingOnlineDate = in.readString();
        availabilityStatus = in.readInt();
        fortuneCountInQueue = in.readInt();
        ratingPoints = in.readInt();
        experiencePoints = in.readInt();
        commentCount = in.readInt();
        fortuneTypeId = in.readInt();
        minCredit = in.readInt();
        // Each flag travels as a byte: true is written as 1 and read back as 1 != 0, giving true,
        // and false round-trips as 0.
        isFavorite = in.readByte() != 0;
        isFollowing = in.readByte() != 0;
        fortuneTypesName = in.readString();
        // Each element is rebuilt by its own type's CREATOR. An empty list comes back empty, and a
        // null list comes back null.
        fortunesTypeList = in.createTypedArrayList(FortuneType.CREATOR);
        fortuneTellingTypes = in.createTypedArrayList(FortuneTellingType.CREATOR);
        lastLoginDateText = in.readString();
        lastLoginDateTextLong = in.readString();
        lastActivityDateText = in.readString();
        lastActivityDateTextLong = in.readString();
        lastBeingOnlineDateText = in.readString();
        lastBeingOnlineDateTextLong = in.readString();
    }

    /**
     * The platform looks up this static field by name to unparcel the class. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<FortuneTellerInfo> CREATOR = new Creator<FortuneTellerInfo>() {
        @Override
        public FortuneTellerInfo createFromParcel(Parcel in) {
            return new FortuneTellerInfo(in);
        }

        @Override
        public FortuneTellerInfo[] newArray(int size) {
            return new FortuneTellerInfo[size];
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Getters
    ///////////////////////////////////////////////////////////////////////////
    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getProfilePhoto() {
        return profilePhoto;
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

    public int getAvailabilityStatus() {
        return availabilityStatus;
    }

    public int getFortuneCountInQueue() {
        return fortuneCountInQueue;
    }

    public int getRatingPoints() {
        return ratingPoints;
    }

    public int getExperiencePoints() {
        return experiencePoints;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFortuneTypeId() {
        return fortuneTypeId;
    }

    public int getMinCredit() {
        return minCredit;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public String getFortuneTypesName() {
        return fortuneTypesName;
    }

    public List<FortuneType> getFortunesTypeList() {
        return fortunesTypeList;
    }

    /**
     * Returns the stored list itself, so a caller that changes the list changes this object.
     */
    public List<FortuneTellingType> getFortuneTellingTypes() {
        return fortuneTellingTypes;
    }

    public String getLastLoginDateText() {
        return lastLoginDateText;
    }

    public String getLastLoginDateTextLong() {
        return lastLoginDateTextLong;
    }

    public String getLastActivityDateText() {
        return lastActivityDateText;
    }

    public String getLastActivityDateTextLong() {
        return lastActivityDateTextLong;
    }

    public String getLastBeingOnlineDateText() {
        return lastBeingOnlineDateText;
    }

    public String getLastBeingOnlineDateTextLong() {
        return lastBeingOnlineDateTextLong;
    }

    @Override
    public int describeContents() {
        // 0 reports no special objects, such as file descriptors, among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(mobilePhone);
        dest.writeString(profilePhoto);
        dest.writeString(lastLoginDate);
        dest.writeString(lastActivityDate);
        dest.writeString(lastBeingOnlineDate);
        dest.writeInt(availabilityStatus);
        dest.writeInt(fortuneCountInQueue);
        dest.writeInt(ratingPoints);
        dest.writeInt(experiencePoints);
        dest.writeInt(commentCount);
        dest.writeInt(fortuneTypeId);
        dest.writeInt(minCredit);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isFollowing ? 1 : 0));
        dest.writeString(fortuneTypesName);
        // writeTypedList writes the size, or -1 for a null list, and then each element through its
        // own writeToParcel; that is the layout createTypedArrayList reads back in the
        // constructor.
        dest.writeTypedList(fortunesTypeList);
        dest.writeTypedList(fortuneTellingTypes);
        dest.writeString(lastLoginDateText);
        dest.writeString(lastLoginDateTextLong);
        dest.writeString(lastActivityDateText);
        dest.writeString(lastActivityDateTextLong);
        dest.writeString(lastBeingOnlineDateText);
        dest.writeString(lastBeingOnlineDateTextLong);
    }
}

/*
 * Holds a fortune teller's profile details, with getters only and no setters, and implements
 * Parcelable so an instance can be written to and rebuilt from a Parcel. writeToParcel and the
 * Parcel constructor form one format: each field is written and read at the same position with a
 * matching method pair. CREATOR is the entry point Android uses to rebuild instances. Nullable
 * boxed fields go through writeValue/readValue, which keep null, while the primitives and id use
 * plain ints.
 */
package com.brilavex.kahvefali.model.forTellerDetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.forTellers.FortuneType;
import com.brilavex.kahvefali.model.userInfo.response.Interest;
import com.brilavex.kahvefali.model.userInfo.response.Specialty;
import com.brilavex.kahvefali.model.userInfo.response.Statistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FortuneTellerDetailResponse implements Parcelable {

    /**
     * id is written with writeInt, which unboxes it, so it must be set before the object is
     * parcelled; after reading it is always non-null.
     */
    private Integer id;
    private String email;
    private String name;
    private String mobilePhone;
    private String birthDate;
    private Integer provinceId;
    private String occupation;
    private String gender;
    private String relationshipStatus;
    private String balance;
    private String profilePhoto;
    private String webSiteNotification;
    private String emailNotification;
    private String smsNotification;
    private String lastLoginDate;
    private String lastActivityDate;
    private String lastBeingOnlineDate;
    private String shortDescription;
    private String longDescription;
    private Integer availabilityStatus;
    /**
     * Primitive counters start at 0 unless assigned and are parcelled with writeInt.
     */
    private int experiencePoints;
    private String[] galleries;
    /**
     * After a parcel round trip a null map comes back as an empty HashMap, so readers of a rebuilt
     * object do not see null here.
     */
    private Map<String, Integer> ratings;
    private Statistic statistics;
    private String genderText;
    private String relationshipStatusText;
    /**
     * These boxed flags may be null; writeValue keeps the null through a parcel round trip, so
     * getFollowing and getFavorite can return null.
     */
    private Boolean isFollowing;
    private Boolean isFavorite;
    private ArrayList<Specialty> specialties;
    private ArrayList<Interest> interests;
    private List<FortuneType> fortuneTypes;
    private int commentCount;
    private int ratingPoints;

    public Integer getId() {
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

    public String getBirthDate() {
        return birthDate;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getGender() {
        return gender;
    }

    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public String getBalance() {
        return balance;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getWebSiteNotification() {
        return webSiteNotification;
    }

    public String getEmailNotification() {
        return emailNotification;
    }

    public String getSmsNotification() {
        return smsNotification;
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

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public Integer getAvailabilityStatus() {
        return availabilityStatus;
    }

    public int getExperiencePoints() {
        return experiencePoints;
    }

    public String[] getGalleries() {
        return galleries;
    }

    public Map<String, Integer> getRatings() {
        return ratings;
    }

    public Statistic getStatistics() {
        return statistics;
    }

    public String getGenderText() {
        return genderText;
    }

    public String getRelationshipStatusText() {
        return relationshipStatusText;
    }

    public Boolean getFavorite() {
        return isFavorite;
    }

    public Boolean getFollowing() {
        return isFollowing;
    }

    public ArrayList<Specialty> getSpecialties() {
        return specialties;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }


    public List<FortuneType> getFortuneTypes() {
        return fortuneTypes;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getRatingPoints() {
        return ratingPoints;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must match the Parcel constructor step for step: adding, removing or reordering a
     * field on one side only shifts every later read and corrupts the rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.email);
        dest.writeString(this.name);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.birthDate);
        // writeValue tags the value with its type, so a null provinceId survives, unlike the
        // writeInt used for id.
        dest.writeValue(this.provinceId);
        dest.writeString(this.occupation);
        dest.writeString(this.gender);
        dest.writeString(this.relationshipStatus);
        dest.writeString(this.balance);
        dest.writeString(this.profilePhoto);
        dest.writeString(this.webSiteNotification);
        dest.writeString(this.emailNotification);
        dest.writeString(this.smsNotification);
        dest.writeString(this.lastLoginDate);
        dest.writeString(this.lastActivityDate);
        dest.writeString(this.lastBeingOnlineDate);
        dest.writeString(this.shortDescription);
        dest.writeString(this.longDescription);
        dest.writeValue(this.availabilityStatus);
        dest.writeInt(this.experiencePoints);
        // A null galleries array is written as a -1 length, and createStringArray returns null for
        // it.
        dest.writeStringArray(this.galleries);
        // ratings map: size first, then key/value pairs; a reply without ratings is written as an
        // empty map.
        Map<String, Integer> ratings = this.ratings == null ? new HashMap<String, Integer>() : this.ratings;
        dest.writeInt(ratings.size());
        for (Map.Entry<String, Integer> entry : ratings.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        // The Statistic is written with its class name and read back using Statistic's class
        // loader; a null statistics stays null.
        dest.writeParcelable(this.statistics, flags);
        dest.writeString(this.genderText);
        dest.writeString(this.relationshipStatusText);
        dest.writeValue(this.isFollowing);
        dest.writeValue(this.isFavorite);
        // Typed lists are written as a count followed by each element's own writeToParcel; a null
        // list is read back as null by createTypedArrayList with the matching CREATOR.
        dest.writeTypedList(this.specialties);
        dest.writeTypedList(this.interests);
        dest.writeTypedList(this.fortuneTypes);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.ratingPoints);
    }

    public FortuneTellerDetailResponse() {
    }

    /**
     * Rebuilds an instance only from a parcel produced by writeToParcel; it is reached through
     * CREATOR.
     */
    protected FortuneTellerDetailResponse(Parcel in) {
        this.id = in.readInt();
        this.email = in.readString();
        this.name = in.readString();
        this.mobilePhone = in.readString();
        this.birthDate = in.readString();
        this.provinceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.occupation = in.readString();
        this.gender = in.readString();
        this.relationshipStatus = in.readString();
        this.balance = in.readString();
        this.profilePhoto = in.readString();
        this.webSiteNotification = in.readString();
        this.emailNotification = in.readString();
        this.smsNotification = in.readString();
        this.lastLoginDate = in.readString();
        this.lastActivityDate = in.readString();
        this.lastBeingOnlineDate = in.readString();
        this.shortDescription = in.readString();
        this.longDescription = in.readString();
        this.availabilityStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.experiencePoints = in.readInt();
        this.galleries = in.createStringArray();
        // The count written first tells how many key/value pairs follow: a size of 2 reads two
        // strings and two Integers, and a size of 0 yields an empty map.
        int ratingsSize = in.readInt();
        this.ratings = new HashMap<String, Integer>(ratingsSize);
        for (int i = 0; i < ratingsSize; i++) {
            String key = in.readString();
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            this.ratings.put(key, value);
        }
        this.statistics = in.readParcelable(Statistic.class.getClassLoader());
        this.genderText = in.readString();
        this.relationshipStatusText = in.readString();
        // readValue returns Object, so each cast must match the type written; a Boolean written by
        // writeValue comes back as a Boolean or null.
        this.isFollowing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isFavorite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.specialties = in.createTypedArrayList(Specialty.CREATOR);
        this.interests = in.createTypedArrayList(Interest.CREATOR);
        this.fortuneTypes = in.createTypedArrayList(FortuneType.CREATOR);
        this.commentCount = in.readInt();
        this.ratingPoints = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and named exactly this.
     */
    public static final Parcelable.Creator<FortuneTellerDetailResponse> CREATOR = new Parcelable.Creator<FortuneTellerDetailResponse>() {
        @Override
        public FortuneTellerDetailResponse createFromParcel(Parcel source) {
            return new FortuneTellerDetailResponse(source);
        }

        @Override
        public FortuneTellerDetailResponse[] newArray(int size) {
            // Returns an array of the requested size with every slot null; it is used when Android
            // unparcels arrays of this type.
            return new FortuneTellerDetailResponse[size];
        }
    };
}

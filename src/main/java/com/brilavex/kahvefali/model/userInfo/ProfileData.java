/*
 * Twenty-one fields travel as a Parcelable: the three Integers credit, countryId and age are
 * written with writeValue and the eighteen Strings with writeString, all in declaration order, and
 * the Parcel constructor reads them back in that same sequence. Only id, name, firstName,
 * lastName, email, gender, profilePhoto and balance have setters; within this class every other
 * field is assigned only by the Parcel constructor. The access token is one of the parcelled
 * fields, so any Parcel made from this object carries it.
 */
package com.brilavex.kahvefali.model.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's profile, as the server sends it and as it is kept in Hawk under
 * key_user_info. credit, countryId and age are nullable Integers; the ids arrive as Strings.
 */
public class ProfileData implements Parcelable {
    /**
     * Boxed so that a missing credit stays null instead of becoming 0; callers that unbox it must
     * check for null first.
     */
    private Integer credit;
    private String id;
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String gender;
    private String profilePhoto;
    private String accessToken;
    /**
     * Has a setter but no getter, so its value is read back only through the parcel.
     */
    private String balance;
    private String birthDateTR;
    private String provinceId;
    private String provincesName;
    private Integer countryId;
    private String countryName;
    private String mobilePhone;
    private String genderText;
    private String relationshipStatusText;
    private String occupation;
    private Integer age;
    private String friendInvitationLink;

    public ProfileData() {
    }

    public Integer getCredit() {
        return credit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBirthDateTR() {
        return birthDateTR;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvincesName() {
        return provincesName;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getGenderText() {
        return genderText;
    }

    public String getRelationshipStatusText() {
        return relationshipStatusText;
    }

    public String getOccupation() {
        return occupation;
    }

    public Integer getAge() {
        return age;
    }

    public String getFriendInvitationLink() {
        return friendInvitationLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Integers go through writeValue so that a null survives. The order must match the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, so a null Integer round-trips as null,
        // while writeInt would need an unboxed int and would throw on null.
        dest.writeValue(this.credit);
        // From here each String uses writeString, which also keeps a null.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.gender);
        dest.writeString(this.profilePhoto);
        dest.writeString(this.accessToken);
        dest.writeString(this.balance);
        dest.writeString(this.birthDateTR);
        dest.writeString(this.provinceId);
        dest.writeString(this.provincesName);
        dest.writeValue(this.countryId);
        dest.writeString(this.countryName);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.genderText);
        dest.writeString(this.relationshipStatusText);
        dest.writeString(this.occupation);
        dest.writeValue(this.age);
        dest.writeString(this.friendInvitationLink);
    }

    protected ProfileData(Parcel in) {
        // readValue returns the boxed value or null as written, and the cast holds only while the
        // matching write is writeValue of an Integer.
        this.credit = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = in.readString();
        this.name = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.profilePhoto = in.readString();
        this.accessToken = in.readString();
        this.balance = in.readString();
        this.birthDateTR = in.readString();
        this.provinceId = in.readString();
        this.provincesName = in.readString();
        // countryId sits between provincesName and countryName on both sides; moving it on one
        // side only misaligns every later read.
        this.countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.countryName = in.readString();
        this.mobilePhone = in.readString();
        this.genderText = in.readString();
        this.relationshipStatusText = in.readString();
        this.occupation = in.readString();
        // age is the last Integer, and friendInvitationLink after it must stay the final read to
        // match the final write.
        this.age = (Integer) in.readValue(Integer.class.getClassLoader());
        this.friendInvitationLink = in.readString();
    }

    /**
     * Android looks up this static field to rebuild a ProfileData, and newArray lets a typed array
     * of them be unparcelled.
     */
    public static final Parcelable.Creator<ProfileData> CREATOR = new Parcelable.Creator<ProfileData>() {
        @Override
        public ProfileData createFromParcel(Parcel source) {
            return new ProfileData(source);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };
}

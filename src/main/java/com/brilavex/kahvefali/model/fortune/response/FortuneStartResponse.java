/*
 * Holds the data returned when a fortune is started and passes it between Android components as a
 * Parcel. writeToParcel writes every field in one fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR calls that constructor when the platform
 * rebuilds the object. Boxed fields travel through writeValue/readValue so a null survives the
 * trip, strings go through writeString/readString, and the three nested objects go through
 * writeParcelable/readParcelable. The class has only getters, so callers cannot change an instance
 * through it.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.userInfo.ProfileData;

public class FortuneStartResponse implements Parcelable {

    /**
     * Boolean rather than boolean, so an absent value stays null and is written with writeValue;
     * callers must check for null before unboxing it.
     */
    private Boolean result;
    private Integer servicesId;
    private String servicesName;
    private String serviceImage;
    private String tellerName;
    private String tellerImage;
    private String fortuneTypeName;
    private Integer fortuneTypeId;
    private String fortuneTypeSlugName;
    private Integer fortuneTellingTypeId;
    private String fortuneTypeImage;
    private String companyPhoneNumber;
    /**
     * Kept as a String, so this class does no numeric parsing or rounding of the balance.
     */
    private String balance;
    private ProfileData userData;
    private String roomName;
    private String waitingTime;
    private SavedImage savedImage;
    private Boolean imageSaveSuccess;
    private Entities entities;
    private String message;

    public Boolean getResult() {
        return result;
    }

    public Integer getServicesId() {
        return servicesId;
    }

    public String getServicesName() {
        return servicesName;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public String getTellerName() {
        return tellerName;
    }

    public String getTellerImage() {
        return tellerImage;
    }

    public String getFortuneTypeName() {
        return fortuneTypeName;
    }

    public Integer getFortuneTypeId() {
        return fortuneTypeId;
    }

    public String getFortuneTypeSlugName() {
        return fortuneTypeSlugName;
    }

    public Integer getFortuneTellingTypeId() {
        return fortuneTellingTypeId;
    }

    public String getFortuneTypeImage() {
        return fortuneTypeImage;
    }

    public String getCompanyPhoneNumber() {
        return companyPhoneNumber;
    }

    public String getBalance() {
        return balance;
    }

    public ProfileData getUserData() {
        return userData;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public SavedImage getSavedImage() {
        return savedImage;
    }

    public Boolean getImageSaveSuccess() {
        return imageSaveSuccess;
    }

    public Entities getEntities() {
        return entities;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns 0, which marks no special contents such as file descriptors for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the format. The Parcel constructor reads by position, so adding, removing
     * or reordering one write without the matching read shifts every later field. For example,
     * swapping servicesName and serviceImage would hand each getter the other's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.result);
        dest.writeValue(this.servicesId);
        dest.writeString(this.servicesName);
        dest.writeString(this.serviceImage);
        dest.writeString(this.tellerName);
        dest.writeString(this.tellerImage);
        dest.writeString(this.fortuneTypeName);
        dest.writeValue(this.fortuneTypeId);
        dest.writeString(this.fortuneTypeSlugName);
        dest.writeValue(this.fortuneTellingTypeId);
        dest.writeString(this.fortuneTypeImage);
        dest.writeString(this.companyPhoneNumber);
        dest.writeString(this.balance);
        // flags are passed on so each nested object is written with the same flags as this one.
        dest.writeParcelable(this.userData, flags);
        dest.writeString(this.roomName);
        dest.writeString(this.waitingTime);
        dest.writeParcelable(this.savedImage, flags);
        dest.writeValue(this.imageSaveSuccess);
        dest.writeParcelable(this.entities, flags);
        dest.writeString(this.message);
    }

    /**
     * Leaves every field null, and since there are no setters, nothing in this class fills them
     * afterwards.
     */
    public FortuneStartResponse() {
    }

    /**
     * Reads must mirror writeToParcel exactly. The class loaders let readValue and readParcelable
     * resolve the boxed types and the nested ProfileData, SavedImage and Entities classes.
     */
    protected FortuneStartResponse(Parcel in) {
        // readValue returns Object, so the cast restores the type, and a null written by
        // writeValue comes back as null rather than false.
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.servicesId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.servicesName = in.readString();
        this.serviceImage = in.readString();
        this.tellerName = in.readString();
        this.tellerImage = in.readString();
        this.fortuneTypeName = in.readString();
        this.fortuneTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fortuneTypeSlugName = in.readString();
        this.fortuneTellingTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fortuneTypeImage = in.readString();
        this.companyPhoneNumber = in.readString();
        this.balance = in.readString();
        this.userData = in.readParcelable(ProfileData.class.getClassLoader());
        this.roomName = in.readString();
        this.waitingTime = in.readString();
        this.savedImage = in.readParcelable(SavedImage.class.getClassLoader());
        this.imageSaveSuccess = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.entities = in.readParcelable(Entities.class.getClassLoader());
        this.message = in.readString();
    }

    /**
     * The platform looks this field up when unparcelling; newArray only allocates an array of the
     * given size filled with null slots.
     */
    public static final Parcelable.Creator<FortuneStartResponse> CREATOR = new Parcelable.Creator<FortuneStartResponse>() {
        @Override
        public FortuneStartResponse createFromParcel(Parcel source) {
            return new FortuneStartResponse(source);
        }

        @Override
        public FortuneStartResponse[] newArray(int size) {
            return new FortuneStartResponse[size];
        }
    };
}

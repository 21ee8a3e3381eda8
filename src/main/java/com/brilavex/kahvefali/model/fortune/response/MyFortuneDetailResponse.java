/*
 * Describes one fortune in full: ids, price, dates, teller details, the user's evaluation and a
 * share link, and parcels it for transfer between Android components. Unlike the other response
 * classes, it has setters for every field, so callers can build or edit an instance before writing
 * it. writeToParcel and the Parcel constructor share one fixed order. fortuneTypeId and
 * fortuneCredit are primitive ints written with writeInt, while the other numeric fields are boxed
 * and go through writeValue so they can stay null. The nested Comment and Entities objects travel
 * with writeParcelable.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFortuneDetailResponse implements Parcelable {

    /**
     * Public and also reachable through getId/setId, so code may assign it directly; both paths
     * change the same value that writeToParcel sends.
     */
    public Integer id;
    /**
     * Primitive, so it defaults to 0 and can never round-trip as null, unlike the Integer ids
     * around it.
     */
    private int fortuneTypeId;
    private Integer fortuneTellingTypeId;
    private Integer fortuneTellerId;
    private Integer normalMemberId;
    /**
     * Price is kept as a String; this class does no numeric conversion on it.
     */
    private String fortunePrice;
    private Integer ftEarningTransferStatus;
    /**
     * Public like id, so it can be set without calling setStatus.
     */
    public Integer status;
    private String fortuneRequestDate;
    private String fortuneStartDate;
    private String fortuneEndDate;
    private String roomName;
    private String tellername;
    private String fortuneTellerNote;
    /**
     * Field names never reach the Parcel, because reads and writes are matched only by position.
     */
    private String passsingTime;
    private String lastLoginDate;
    private String lastActivityDate;
    private String lastBeingOnlineDate;
    /**
     * Primitive int written with writeInt, so an unset value parcels as 0.
     */
    private int fortuneCredit;
    private String profilePhoto;
    private String statusText;
    private String typeName;
    private String createSortDate;
    private String fortuneRequestSortDate;
    private String tellingTypeName;
    /**
     * writeParcelable needs Comment to be Parcelable; a null evaluation is written as null and
     * read back as null.
     */
    private Comment userFortuneEvaluation;
    private String shareUrl;
    private Entities entities;

    public int getFortuneCredit() {
        return fortuneCredit;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getFortuneTypeId() {
        return fortuneTypeId;
    }

    /**
     * Takes an Integer but stores it into an int, so the argument is unboxed, and passing null
     * throws NullPointerException.
     */
    public void setFortuneTypeId(Integer fortuneTypeId) {
        this.fortuneTypeId = fortuneTypeId;
    }

    public Integer getFortuneTellingTypeId() {
        return fortuneTellingTypeId;
    }

    public void setFortuneTellingTypeId(Integer fortuneTellingTypeId) {
        this.fortuneTellingTypeId = fortuneTellingTypeId;
    }

    public Integer getFortuneTellerId() {
        return fortuneTellerId;
    }

    public void setFortuneTellerId(Integer fortuneTellerId) {
        this.fortuneTellerId = fortuneTellerId;
    }

    public Integer getNormalMemberId() {
        return normalMemberId;
    }

    public void setNormalMemberId(Integer normalMemberId) {
        this.normalMemberId = normalMemberId;
    }

    public String getFortunePrice() {
        return fortunePrice;
    }

    public void setFortunePrice(String fortunePrice) {
        this.fortunePrice = fortunePrice;
    }

    public Integer getFtEarningTransferStatus() {
        return ftEarningTransferStatus;
    }

    public void setFtEarningTransferStatus(Integer ftEarningTransferStatus) {
        this.ftEarningTransferStatus = ftEarningTransferStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFortuneRequestDate() {
        return fortuneRequestDate;
    }

    public void setFortuneRequestDate(String fortuneRequestDate) {
        this.fortuneRequestDate = fortuneRequestDate;
    }

    public String getFortuneStartDate() {
        return fortuneStartDate;
    }

    public void setFortuneStartDate(String fortuneStartDate) {
        this.fortuneStartDate = fortuneStartDate;
    }

    public String getFortuneEndDate() {
        return fortuneEndDate;
    }

    public void setFortuneEndDate(String fortuneEndDate) {
        this.fortuneEndDate = fortuneEndDate;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTellername() {
        return tellername;
    }

    public void setTellername(String tellername) {
        this.tellername = tellername;
    }

    public String getFortuneTellerNote() {
        return fortuneTellerNote;
    }

    public void setFortuneTellerNote(String fortuneTellerNote) {
        this.fortuneTellerNote = fortuneTellerNote;
    }

    public String getPasssingTime() {
        return passsingTime;
    }

    public void setPasssingTime(String passsingTime) {
        this.passsingTime = passsingTime;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getLastActivityDate() {
        return lastActivityDate;
    }

    public void setLastActivityDate(String lastActivityDate) {
        this.lastActivityDate = lastActivityDate;
    }

    public String getLastBeingOnlineDate() {
        return lastBeingOnlineDate;
    }

    public void setLastBeingOnlineDate(String lastBeingOnlineDate) {
        this.lastBeingOnlineDate = lastBeingOnlineDate;
    }

    public void setFortuneCredit(int fortuneCredit) {
        this.fortuneCredit = fortuneCredit;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCreateSortDate() {
        return createSortDate;
    }

    public void setCreateSortDate(String createSortDate) {
        this.createSortDate = createSortDate;
    }

    public String getFortuneRequestSortDate() {
        return fortuneRequestSortDate;
    }

    public void setFortuneRequestSortDate(String fortuneRequestSortDate) {
        this.fortuneRequestSortDate = fortuneRequestSortDate;
    }

    public String getTellingTypeName() {
        return tellingTypeName;
    }

    public void setTellingTypeName(String tellingTypeName) {
        this.tellingTypeName = tellingTypeName;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Comment getUserFortuneEvaluation() {
        return userFortuneEvaluation;
    }

    public void setUserFortuneEvaluation(Comment userFortuneEvaluation) {
        this.userFortuneEvaluation = userFortuneEvaluation;
    }

    public Entities getEntities() {
        return entities;
    }

    public void setEntities(Entities entities) {
        this.entities = entities;
    }

    /**
     * Static accessor that returns the single shared CREATOR instance.
     */
    public static Creator<MyFortuneDetailResponse> getCREATOR() {
        return CREATOR;
    }

    /**
     * Every boxed and String field starts null and both ints start at 0; the setters fill them in.
     */
    public MyFortuneDetailResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 28 fields in declaration order, and the Parcel constructor must read the same 28
     * in the same order. Only fortuneTypeId and fortuneCredit use writeInt, so those two must be
     * read with readInt rather than readValue.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.fortuneTypeId);
        dest.writeValue(this.fortuneTellingTypeId);
        dest.writeValue(this.fortuneTellerId);
        dest.writeValue(this.normalMemberId);
        dest.writeString(this.fortunePrice);
        dest.writeValue(this.ftEarningTransferStatus);
        // status goes through writeValue like id, so a null status stays distinct from 0.
        dest.writeValue(this.status);
        dest.writeString(this.fortuneRequestDate);
        dest.writeString(this.fortuneStartDate);
        dest.writeString(this.fortuneEndDate);
        dest.writeString(this.roomName);
        dest.writeString(this.tellername);
        dest.writeString(this.fortuneTellerNote);
        dest.writeString(this.passsingTime);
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
        // flags are passed on to the nested Comment here and to Entities at the end.
        dest.writeParcelable(this.userFortuneEvaluation, flags);
        dest.writeString(this.shareUrl);
        dest.writeParcelable(this.entities, flags);
    }

    /**
     * Each read mirrors the write at the same position. Reading one field with the wrong method
     * throws off everything after it; for example, reading fortuneTypeId with readValue would
     * consume bytes laid out for a plain int.
     */
    protected MyFortuneDetailResponse(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fortuneTypeId = in.readInt();
        this.fortuneTellingTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fortuneTellerId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.normalMemberId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fortunePrice = in.readString();
        this.ftEarningTransferStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fortuneRequestDate = in.readString();
        this.fortuneStartDate = in.readString();
        this.fortuneEndDate = in.readString();
        this.roomName = in.readString();
        this.tellername = in.readString();
        this.fortuneTellerNote = in.readString();
        this.passsingTime = in.readString();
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
        // The Comment class loader lets readParcelable find Comment's CREATOR when it rebuilds the
        // evaluation.
        this.userFortuneEvaluation = in.readParcelable(Comment.class.getClassLoader());
        this.shareUrl = in.readString();
        this.entities = in.readParcelable(Entities.class.getClassLoader());
    }

    /**
     * Used by the platform and returned by getCREATOR; newArray returns an array of null slots.
     */
    public static final Creator<MyFortuneDetailResponse> CREATOR = new Creator<MyFortuneDetailResponse>() {
        @Override
        public MyFortuneDetailResponse createFromParcel(Parcel source) {
            return new MyFortuneDetailResponse(source);
        }

        @Override
        public MyFortuneDetailResponse[] newArray(int size) {
            return new MyFortuneDetailResponse[size];
        }
    };


}

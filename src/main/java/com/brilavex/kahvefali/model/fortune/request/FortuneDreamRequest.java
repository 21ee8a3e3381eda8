/*
 * Carries the answers for a dream reading request: teller id, slug name, price type, user mail and
 * five free-text dream answers. It is a mutable holder filled one field at a time through setters,
 * and it can also cross a Parcel. The Parcel form writes the nine fields, two ints and seven
 * strings, in declaration order.
 */
package com.brilavex.kahvefali.model.fortune.request;

import android.os.Parcel;
import android.os.Parcelable;

public class FortuneDreamRequest implements Parcelable {
    private int fortuneTellerId;
    private String fortuneSlugName;
    private int fortunePriceType;
    private String userMail;
    private String dreamTime;
    private String moodAfterDream;
    private String dreamingFrequency;
    private String basisElementInDream;
    private String normalMemberDream;

    public int getFortuneTellerId() {
        return fortuneTellerId;
    }
    public void setFortuneTellerId(int fortuneTellerId) {
        this.fortuneTellerId = fortuneTellerId;
    }
    public String getFortuneSlugName() {
        return fortuneSlugName;
    }
    public void setFortuneSlugName(String fortuneSlugName) {
        this.fortuneSlugName = fortuneSlugName;
    }
    public int getFortunePriceType() {
        return fortunePriceType;
    }
    public void setFortunePriceType(int fortunePriceType) {
        this.fortunePriceType = fortunePriceType;
    }
    public String getUserMail() {
        return userMail;
    }
    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }
    public String getDreamTime() {
        return dreamTime;
    }
    public void setDreamTime(String dreamTime) {
        this.dreamTime = dreamTime;
    }
    public String getMoodAfterDream() {
        return moodAfterDream;
    }
    public void setMoodAfterDream(String moodAfterDream) {
        this.moodAfterDream = moodAfterDream;
    }
    public String getDreamingFrequency() {
        return dreamingFrequency;
    }
    public void setDreamingFrequency(String dreamingFrequency) {
        this.dreamingFrequency = dreamingFrequency;
    }
    public String getBasisElementInDream() {
        return basisElementInDream;
    }
    public void setBasisElementInDream(String basisElementInDream) {
        this.basisElementInDream = basisElementInDream;
    }
    public String getNormalMemberDream() {
        return normalMemberDream;
    }
    public void setNormalMemberDream(String normalMemberDream) {
        this.normalMemberDream = normalMemberDream;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is teller id, slug, price type, mail, then the five dream strings. The Parcel
        // constructor reads the same sequence, and readString gives back null for any string
        // written as null.
        parcel.writeInt(fortuneTellerId);
        parcel.writeString(fortuneSlugName);
        parcel.writeInt(fortunePriceType);
        parcel.writeString(userMail);
        parcel.writeString(dreamTime);
        parcel.writeString(moodAfterDream);
        parcel.writeString(dreamingFrequency);
        parcel.writeString(basisElementInDream);
        parcel.writeString(normalMemberDream);
    }

    /**
     * Fields start at 0 or null until the setters fill them.
     */
    public FortuneDreamRequest() {
    }

    /**
     * Any change to this read order must also be made in writeToParcel. For example, swapping
     * moodAfterDream and dreamingFrequency on one side only would silently swap their values,
     * because both are strings and no error is raised.
     */
    protected FortuneDreamRequest(Parcel in) {
        fortuneTellerId = in.readInt();
        fortuneSlugName = in.readString();
        fortunePriceType = in.readInt();
        userMail = in.readString();
        dreamTime = in.readString();
        moodAfterDream = in.readString();
        dreamingFrequency = in.readString();
        basisElementInDream = in.readString();
        normalMemberDream = in.readString();
    }

    /**
     * Lets the platform rebuild this request from a Parcel; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<FortuneDreamRequest> CREATOR = new Creator<FortuneDreamRequest>() {
        @Override
        public FortuneDreamRequest createFromParcel(Parcel in) {
            return new FortuneDreamRequest(in);
        }

        @Override
        public FortuneDreamRequest[] newArray(int size) {
            return new FortuneDreamRequest[size];
        }
    };
}

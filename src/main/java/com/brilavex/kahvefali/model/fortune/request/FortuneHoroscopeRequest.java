/*
 * Carries a horoscope reading request: teller id, slug name, price type, user mail, the mother's
 * and father's names, a birth time string and a question. The values are set through setters and
 * parcelled as two ints and six strings.
 */
package com.brilavex.kahvefali.model.fortune.request;

import android.os.Parcel;
import android.os.Parcelable;

public class FortuneHoroscopeRequest implements Parcelable {
    private int fortuneTellerId;
    private String fortuneSlugName;
    private int fortunePriceType;
    private String userMail;
    private String motherName;
    private String fatherName;
    private String birthTime;
    private String question;

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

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
    public String getMotherName() {
        return motherName;
    }
    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }
    public String getBirthTime() {
        return birthTime;
    }
    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }
    public String getQuestion() {
        return question;
    }
    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Leaves the ints at 0 and the strings null until the setters run.
     */
    public FortuneHoroscopeRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The fatherName getter and setter come first in the class, but the Parcel order follows
        // the field list, so fatherName is written right after motherName.
        parcel.writeInt(fortuneTellerId);
        parcel.writeString(fortuneSlugName);
        parcel.writeInt(fortunePriceType);
        parcel.writeString(userMail);
        parcel.writeString(motherName);
        parcel.writeString(fatherName);
        parcel.writeString(birthTime);
        parcel.writeString(question);
    }

    /**
     * Mirrors writeToParcel read for read; an int read where a string was written would misalign
     * every later field.
     */
    protected FortuneHoroscopeRequest(Parcel in) {
        fortuneTellerId = in.readInt();
        fortuneSlugName = in.readString();
        fortunePriceType = in.readInt();
        userMail = in.readString();
        motherName = in.readString();
        fatherName = in.readString();
        birthTime = in.readString();
        question = in.readString();
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor, and newArray(i) returns i
     * null slots.
     */
    public static final Creator<FortuneHoroscopeRequest> CREATOR = new Creator<FortuneHoroscopeRequest>() {
        @Override
        public FortuneHoroscopeRequest createFromParcel(Parcel in) {
            return new FortuneHoroscopeRequest(in);
        }

        @Override
        public FortuneHoroscopeRequest[] newArray(int i) {
            return new FortuneHoroscopeRequest[i];
        }
    };
}

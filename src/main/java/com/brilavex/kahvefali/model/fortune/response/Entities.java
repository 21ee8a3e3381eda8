/*
 * Bundles the details attached to one fortune entry. These include dream questionnaire answers and
 * their display texts, personal details, teller and member notes, comment text and URL, lists of
 * card data, and four arrays of image strings. Each field has a plain getter and setter that store
 * and return references as they are, with no copying or validation. writeToParcel flattens the
 * parceled fields into an Android Parcel in a fixed order. The Parcel constructor reads them back
 * in that same order, and card lists are rebuilt through OpenCardsData.CREATOR. Any field added to
 * one of those two methods must be added at the same position in the other.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Entities implements Parcelable {

    /**
     * These hold raw values for the dream questions. The matching fields ending in Text further
     * down are separate strings, and nothing in this class derives one from the other.
     */
    private String moodAfterDream;
    private String dreamTime;
    private String dreamingFrequency;
    private String basisElementInDream;
    private String normalMemberDream;
    private String mothersName;
    private String fathersName;
    private String birthTime;
    private String normalMemberNote;
    /**
     * This is the only primitive field. It cannot be null, it is parceled with writeInt, and it
     * stays 0 when never set.
     */
    private int entityId;
    private String fortuneComment;
    private String fortuneTellerNote;
    private String fullName;
    private String email;
    private String occupation;
    private String provinceId;
    private String birthDate;
    private String gender;
    private String relationshipStatus;
    /**
     * Declared as Object, so its getter and setter accept and return any value. Callers must check
     * the runtime type before using it.
     */
    private Object normalMemberConversationEmail;
    private String normalMemberConversationMobilePhone;
    private String relationshipStatusText;
    private String genderText;
    private String moodAfterDreamText;
    private String dreamTimeText;
    private String dreamingFrequencyText;
    /**
     * A boxed Integer lets an unknown age be null. That is why it is parceled with writeValue
     * rather than writeInt.
     */
    private Integer age;
    private String provinceText;
    private String cardSelectionTypeText;
    private String fortuneCommentUrl;
    /**
     * Three lists of the same element type. Each may be null or empty, and both states survive a
     * parcel round trip.
     */
    private ArrayList<OpenCardsData> selectedCards;
    private ArrayList<OpenCardsData> fortuneCommentArrayTarotfali;
    private ArrayList<OpenCardsData> fortuneCommentArrayIskambilfali;
    /**
     * Four independent arrays of strings. A null array and an empty array stay distinct through
     * the parcel.
     */
    private String[] cupImages;
    private String[] cupSaucerImages;
    private String[] leftHandImages;
    private String[] rightHandImages;

    public String getMoodAfterDream() {
        return moodAfterDream;
    }

    public void setMoodAfterDream(String moodAfterDream) {
        this.moodAfterDream = moodAfterDream;
    }

    public String getDreamTime() {
        return dreamTime;
    }

    public void setDreamTime(String dreamTime) {
        this.dreamTime = dreamTime;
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

    public String getMothersName() {
        return mothersName;
    }

    public void setMothersName(String mothersName) {
        this.mothersName = mothersName;
    }

    public String getFathersName() {
        return fathersName;
    }

    public void setFathersName(String fathersName) {
        this.fathersName = fathersName;
    }

    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }

    public String getNormalMemberNote() {
        return normalMemberNote;
    }

    public void setNormalMemberNote(String normalMemberNote) {
        this.normalMemberNote = normalMemberNote;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getFortuneComment() {
        return fortuneComment;
    }

    public void setFortuneComment(String fortuneComment) {
        this.fortuneComment = fortuneComment;
    }

    public String getFortuneTellerNote() {
        return fortuneTellerNote;
    }

    public void setFortuneTellerNote(String fortuneTellerNote) {
        this.fortuneTellerNote = fortuneTellerNote;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(String relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public Object getNormalMemberConversationEmail() {
        return normalMemberConversationEmail;
    }

    public void setNormalMemberConversationEmail(Object normalMemberConversationEmail) {
        this.normalMemberConversationEmail = normalMemberConversationEmail;
    }

    public String getNormalMemberConversationMobilePhone() {
        return normalMemberConversationMobilePhone;
    }

    public void setNormalMemberConversationMobilePhone(String normalMemberConversationMobilePhone) {
        this.normalMemberConversationMobilePhone = normalMemberConversationMobilePhone;
    }

    public String getRelationshipStatusText() {
        return relationshipStatusText;
    }

    public void setRelationshipStatusText(String relationshipStatusText) {
        this.relationshipStatusText = relationshipStatusText;
    }

    public String getGenderText() {
        return genderText;
    }

    public void setGenderText(String genderText) {
        this.genderText = genderText;
    }

    public String getMoodAfterDreamText() {
        return moodAfterDreamText;
    }

    public void setMoodAfterDreamText(String moodAfterDreamText) {
        this.moodAfterDreamText = moodAfterDreamText;
    }

    public String getDreamTimeText() {
        return dreamTimeText;
    }

    public void setDreamTimeText(String dreamTimeText) {
        this.dreamTimeText = dreamTimeText;
    }

    public String getDreamingFrequencyText() {
        return dreamingFrequencyText;
    }

    public void setDreamingFrequencyText(String dreamingFrequencyText) {
        this.dreamingFrequencyText = dreamingFrequencyText;
    }

    /**
     * Two setAge overloads exist. A call with an int argument binds to setAge(int), which
     * autoboxes. A call with an Integer binds here, so this is the only overload that can set age
     * to null.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getAge() {
        return age;
    }

    /**
     * Java picks this overload for primitive arguments. Assigning an int to the Integer field
     * boxes it.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public String getProvinceText() {
        return provinceText;
    }

    public void setProvinceText(String provinceText) {
        this.provinceText = provinceText;
    }

    public String getCardSelectionTypeText() {
        return cardSelectionTypeText;
    }

    public void setCardSelectionTypeText(String cardSelectionTypeText) {
        this.cardSelectionTypeText = cardSelectionTypeText;
    }

    public String getFortuneCommentUrl() {
        return fortuneCommentUrl;
    }

    public void setFortuneCommentUrl(String fortuneCommentUrl) {
        this.fortuneCommentUrl = fortuneCommentUrl;
    }

    /**
     * This returns the stored list itself. Changes the caller makes to it also change this object
     * and what it later writes to a parcel.
     */
    public ArrayList<OpenCardsData> getSelectedCards() {
        return selectedCards;
    }

    /**
     * The setter keeps the caller's list reference, so later edits by the caller show through here
     * too.
     */
    public void setSelectedCards(ArrayList<OpenCardsData> selectedCards) {
        this.selectedCards = selectedCards;
    }

    public ArrayList<OpenCardsData> getFortuneCommentArrayTarotfali() {
        return fortuneCommentArrayTarotfali;
    }

    public void setFortuneCommentArrayTarotfali(ArrayList<OpenCardsData> fortuneCommentArrayTarotfali) {
        this.fortuneCommentArrayTarotfali = fortuneCommentArrayTarotfali;
    }

    public ArrayList<OpenCardsData> getFortuneCommentArrayIskambilfali() {
        return fortuneCommentArrayIskambilfali;
    }

    public void setFortuneCommentArrayIskambilfali(ArrayList<OpenCardsData> fortuneCommentArrayIskambilfali) {
        this.fortuneCommentArrayIskambilfali = fortuneCommentArrayIskambilfali;
    }

    /**
     * The array is returned as is, so writing into its elements changes this object's data. The
     * same holds for the other three image arrays.
     */
    public String[] getCupImages() {
        return cupImages;
    }

    public void setCupImages(String[] cupImages) {
        this.cupImages = cupImages;
    }

    public String[] getCupSaucerImages() {
        return cupSaucerImages;
    }

    public void setCupSaucerImages(String[] cupSaucerImages) {
        this.cupSaucerImages = cupSaucerImages;
    }

    public String[] getLeftHandImages() {
        return leftHandImages;
    }

    public void setLeftHandImages(String[] leftHandImages) {
        this.leftHandImages = leftHandImages;
    }

    public String[] getRightHandImages() {
        return rightHandImages;
    }

    public void setRightHandImages(String[] rightHandImages) {
        this.rightHandImages = rightHandImages;
    }

    public Entities() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.moodAfterDream);
        dest.writeString(this.dreamTime);
        dest.writeString(this.dreamingFrequency);
        dest.writeString(this.basisElementInDream);
        dest.writeString(this.normalMemberDream);
        dest.writeString(this.mothersName);
        dest.writeString(this.fathersName);
        dest.writeString(this.birthTime);
        dest.writeString(this.normalMemberNote);
        dest.writeInt(this.entityId);
        dest.writeString(this.fortuneComment);
        dest.writeString(this.fortuneTellerNote);
        dest.writeString(this.fullName);
        dest.writeString(this.email);
        dest.writeString(this.occupation);
        dest.writeString(this.provinceId);
        dest.writeString(this.birthDate);
        dest.writeString(this.gender);
        dest.writeString(this.relationshipStatus);
        dest.writeString(this.normalMemberConversationMobilePhone);
        dest.writeString(this.relationshipStatusText);
        dest.writeString(this.genderText);
        dest.writeString(this.moodAfterDreamText);
        dest.writeString(this.dreamTimeText);
        dest.writeString(this.dreamingFrequencyText);
        // writeValue puts a type tag in front of the int, or a null tag alone, so the reader can
        // tell whether an Integer or null was stored.
        dest.writeValue(this.age);
        dest.writeString(this.provinceText);
        dest.writeString(this.cardSelectionTypeText);
        dest.writeString(this.fortuneCommentUrl);
        // writeTypedList writes a length and then each element's own fields with no class name.
        // The reader therefore has to name OpenCardsData.CREATOR. A null list is written as a
        // length of -1.
        dest.writeTypedList(this.selectedCards);
        dest.writeTypedList(this.fortuneCommentArrayTarotfali);
        dest.writeTypedList(this.fortuneCommentArrayIskambilfali);
        // writeStringArray writes the length and then each string. A null array is written as a
        // length of -1, and createStringArray turns that back into null.
        dest.writeStringArray(this.cupImages);
        dest.writeStringArray(this.cupSaucerImages);
        dest.writeStringArray(this.leftHandImages);
        dest.writeStringArray(this.rightHandImages);
    }

    /**
     * Reads happen in the same sequence writeToParcel used, one value per field. This keeps each
     * value paired with the field it came from.
     */
    protected Entities(Parcel in) {
        this.moodAfterDream = in.readString();
        this.dreamTime = in.readString();
        this.dreamingFrequency = in.readString();
        this.basisElementInDream = in.readString();
        this.normalMemberDream = in.readString();
        this.mothersName = in.readString();
        this.fathersName = in.readString();
        this.birthTime = in.readString();
        this.normalMemberNote = in.readString();
        this.entityId = in.readInt();
        this.fortuneComment = in.readString();
        this.fortuneTellerNote = in.readString();
        this.fullName = in.readString();
        this.email = in.readString();
        this.occupation = in.readString();
        this.provinceId = in.readString();
        this.birthDate = in.readString();
        this.gender = in.readString();
        this.relationshipStatus = in.readString();
        this.normalMemberConversationMobilePhone = in.readString();
        this.relationshipStatusText = in.readString();
        this.genderText = in.readString();
        this.moodAfterDreamText = in.readString();
        this.dreamTimeText = in.readString();
        this.dreamingFrequencyText = in.readString();
        // readValue returns Object. The cast to Integer holds because writeToParcel puts only an
        // Integer or null in this slot.
        this.age = (Integer) in.readValue(Integer.class.getClassLoader());
        this.provinceText = in.readString();
        this.cardSelectionTypeText = in.readString();
        this.fortuneCommentUrl = in.readString();
        // createTypedArrayList builds a new ArrayList from the stored length, calling
        // OpenCardsData.CREATOR once per element. For a length of -1 it returns null.
        this.selectedCards = in.createTypedArrayList(OpenCardsData.CREATOR);
        this.fortuneCommentArrayTarotfali = in.createTypedArrayList(OpenCardsData.CREATOR);
        this.fortuneCommentArrayIskambilfali = in.createTypedArrayList(OpenCardsData.CREATOR);
        // Each createStringArray call returns a new array, or null where null was written. The
        // four calls must stay in the write order: cup, saucer, left hand, right hand.
        this.cupImages = in.createStringArray();
        this.cupSaucerImages = in.createStringArray();
        this.leftHandImages = in.createStringArray();
        this.rightHandImages = in.createStringArray();
    }

    /**
     * The platform looks up this static field by the name CREATOR to rebuild an Entities from a
     * Parcel. newArray just allocates an empty typed array.
     */
    public static final Creator<Entities> CREATOR = new Creator<Entities>() {
        @Override
        public Entities createFromParcel(Parcel source) {
            return new Entities(source);
        }

        @Override
        public Entities[] newArray(int size) {
            return new Entities[size];
        }
    };
}

/*
 * Carries the detail fields of one fortune record (dates, teller, note, type ids, status and a
 * nested Entities) so Android can pass it between components as a Parcel. writeToParcel and the
 * Parcel constructor work as a pair. Each field is written and read at the same position with
 * matching Parcel calls, so adding, removing or reordering a field must change both methods
 * identically, or later fields will be read from the wrong bytes. CREATOR is what the platform
 * calls to rebuild instances.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

public class SharedDetailResponse implements Parcelable {

    /**
     * id is the only public field. It and the other Integer fields are boxed, so they can hold
     * null.
     */
    public Integer id;
    private String fortuneRequestDate;
    private String fortuneEndDate;
    private String tellername;
    private String fortuneTellerNote;
    private int fortuneTypeId;
    private Integer fortuneTellingTypeId;
    private Integer fortuneTellerId;
    private String profilePhoto;
    private String statusText;
    private String typeName;
    private String createSortDate;
    private String fortuneRequestSortDate;
    private String tellingTypeName;
    private Entities entities;

    public Integer getId() {
        return id;
    }

    public String getFortuneRequestDate() {
        return fortuneRequestDate;
    }

    public String getFortuneEndDate() {
        return fortuneEndDate;
    }

    public String getTellername() {
        return tellername;
    }

    public String getFortuneTellerNote() {
        return fortuneTellerNote;
    }

    public int getFortuneTypeId() {
        return fortuneTypeId;
    }

    public Integer getFortuneTellingTypeId() {
        return fortuneTellingTypeId;
    }

    public Integer getFortuneTellerId() {
        return fortuneTellerId;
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

    public Entities getEntities() {
        return entities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integer fields go through writeValue because it records a type tag and accepts null.
        // writeInt on a null Integer would throw while unboxing.
        dest.writeValue(this.id);
        dest.writeString(this.fortuneRequestDate);
        dest.writeString(this.fortuneEndDate);
        dest.writeString(this.tellername);
        dest.writeString(this.fortuneTellerNote);
        // fortuneTypeId is a primitive int, so writeInt is enough here; it pairs with readInt in
        // the constructor.
        dest.writeInt(this.fortuneTypeId);
        dest.writeValue(this.fortuneTellingTypeId);
        dest.writeValue(this.fortuneTellerId);
        dest.writeString(this.profilePhoto);
        dest.writeString(this.statusText);
        dest.writeString(this.typeName);
        dest.writeString(this.createSortDate);
        dest.writeString(this.fortuneRequestSortDate);
        dest.writeString(this.tellingTypeName);
        // writeParcelable stores the class name before the contents, so the reader needs a class
        // loader that can find Entities. A null entities is written as a null marker.
        dest.writeParcelable(this.entities, flags);
    }

    public SharedDetailResponse() {
    }

    protected SharedDetailResponse(Parcel in) {
        // readValue returns null when null was written, and the cast to Integer keeps that null
        // rather than unboxing it.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fortuneRequestDate = in.readString();
        this.fortuneEndDate = in.readString();
        this.tellername = in.readString();
        this.fortuneTellerNote = in.readString();
        this.fortuneTypeId = in.readInt();
        this.fortuneTellingTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fortuneTellerId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.profilePhoto = in.readString();
        this.statusText = in.readString();
        this.typeName = in.readString();
        this.createSortDate = in.readString();
        this.fortuneRequestSortDate = in.readString();
        this.tellingTypeName = in.readString();
        // entities is read last because it was written last; moving either call breaks the
        // pairing.
        this.entities = in.readParcelable(Entities.class.getClassLoader());
    }

    public static final Parcelable.Creator<SharedDetailResponse> CREATOR = new Parcelable.Creator<SharedDetailResponse>() {
        @Override
        public SharedDetailResponse createFromParcel(Parcel source) {
            return new SharedDetailResponse(source);
        }

        @Override
        public SharedDetailResponse[] newArray(int size) {
            return new SharedDetailResponse[size];
        }
    };
}

/*
 * Carries one message or notification entry and flattens it into a Parcel for passing between
 * Android components. writeToParcel and the Parcel constructor walk the fields in the same order,
 * using writeInt/readInt for numbers and writeString/readString for text. CREATOR builds instances
 * from a Parcel. Every numeric field is a primitive int, so none can be null, and an unset one
 * arrives as 0.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MessagesDataResponse implements Parcelable {

    /**
     * Primitive int, so an unset id is 0 both before and after parcelling, and 0 cannot be told
     * apart from a missing value.
     */
    private int id;
    private int userNotificationTypeId;
    private int userId;
    private int relatedDataId;
    private int status;
    /**
     * Dates are kept as raw strings; this class does no parsing or time-zone handling.
     */
    private String createDate;
    private String updateDate;
    private String typeText;
    private String title;
    private String message;
    private String tellername;
    private String tellerPhoto;
    private String tellingTypeName;
    private int tellingTypeId;
    private String fortuneType;
    private int fortuneTypeId;

    public int getId() {
        return id;
    }

    public int getUserNotificationTypeId() {
        return userNotificationTypeId;
    }

    public int getUserId() {
        return userId;
    }

    public int getRelatedDataId() {
        return relatedDataId;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTellername() {
        return tellername;
    }

    public String getTellerPhoto() {
        return tellerPhoto;
    }

    public String getTellingTypeName() {
        return tellingTypeName;
    }

    public int getTellingTypeId() {
        return tellingTypeId;
    }

    public String getFortuneType() {
        return fortuneType;
    }

    public int getFortuneTypeId() {
        return fortuneTypeId;
    }

    /**
     * Leaves the ints at 0 and the strings null; with no setters, the Parcel constructor is the
     * only place in this class that assigns them.
     */
    public MessagesDataResponse() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. tellingTypeId and fortuneTypeId sit between
     * string fields, so moving either in one method but not the other misreads every value that
     * follows.
     */
    protected MessagesDataResponse(Parcel in) {
        this.id = in.readInt();
        this.userNotificationTypeId = in.readInt();
        this.userId = in.readInt();
        this.relatedDataId = in.readInt();
        this.status = in.readInt();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.typeText = in.readString();
        this.title = in.readString();
        this.message = in.readString();
        this.tellername = in.readString();
        this.tellerPhoto = in.readString();
        this.tellingTypeName = in.readString();
        this.tellingTypeId = in.readInt();
        this.fortuneType = in.readString();
        this.fortuneTypeId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeInt pairs with a readInt, and each writeString with a readString, at the same
     * position. writeString accepts null, and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(userNotificationTypeId);
        parcel.writeInt(userId);
        parcel.writeInt(relatedDataId);
        parcel.writeInt(status);
        parcel.writeString(createDate);
        parcel.writeString(updateDate);
        parcel.writeString(typeText);
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(tellername);
        parcel.writeString(tellerPhoto);
        parcel.writeString(tellingTypeName);
        parcel.writeInt(tellingTypeId);
        parcel.writeString(fortuneType);
        parcel.writeInt(fortuneTypeId);
    }

    /**
     * MessagesListResponse passes this to createTypedArrayList to rebuild each element of its
     * list.
     */
    public static final Parcelable.Creator<MessagesDataResponse> CREATOR = new Parcelable.Creator<MessagesDataResponse>() {
        public MessagesDataResponse createFromParcel(Parcel in) {
            return new MessagesDataResponse(in);
        }

        public MessagesDataResponse[] newArray(int size) {
            return new MessagesDataResponse[size];
        }
    };
}

/*
 * Represents one chat message linked to a fortune by fortuneId, with sender type, text and sent
 * date kept as strings, and parcels it field by field.
 */
package com.brilavex.kahvefali.model.fortune.response.tarot;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatDataResponse implements Parcelable {

    /**
     * id and fortuneId are primitive longs, so they default to 0 when never set and cannot be
     * null.
     */
    private long id;
    private String messageUserType;
    private long fortuneId;
    private String message;
    private String sentDate;

    public long getId() {
        return id;
    }

    public String getMessageUserType() {
        return messageUserType;
    }

    public long getFortuneId() {
        return fortuneId;
    }

    public String getMessage() {
        return message;
    }

    public String getSentDate() {
        return sentDate;
    }

    public ChatDataResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longs go through writeLong and readLong, and strings through writeString and readString.
        // Both methods must list the five fields in the same order.
        dest.writeLong(this.id);
        dest.writeString(this.messageUserType);
        dest.writeLong(this.fortuneId);
        dest.writeString(this.message);
        dest.writeString(this.sentDate);
    }

    protected ChatDataResponse(Parcel in) {
        this.id = in.readLong();
        this.messageUserType = in.readString();
        this.fortuneId = in.readLong();
        this.message = in.readString();
        this.sentDate = in.readString();
    }

    public static final Parcelable.Creator<ChatDataResponse> CREATOR = new Parcelable.Creator<ChatDataResponse>() {
        @Override
        public ChatDataResponse createFromParcel(Parcel source) {
            return new ChatDataResponse(source);
        }

        @Override
        public ChatDataResponse[] newArray(int size) {
            return new ChatDataResponse[size];
        }
    };
}

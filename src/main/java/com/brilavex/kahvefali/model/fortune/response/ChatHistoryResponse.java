/*
 * Wraps a result flag and a list of chat entries so the response can travel between Android
 * components as a Parcel. writeToParcel writes the flag, then the list, and the Parcel constructor
 * reads them back in that same order. Each list element is rebuilt through
 * ChatDataResponse.CREATOR.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.fortune.response.tarot.ChatDataResponse;

import java.util.ArrayList;

public class ChatHistoryResponse implements Parcelable {

    private Boolean result;
    private ArrayList<ChatDataResponse> data;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public ArrayList<ChatDataResponse> getData() {
        return data;
    }

    public void setData(ArrayList<ChatDataResponse> data) {
        this.data = data;
    }

    public ChatHistoryResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is a boxed Boolean, so writeValue is used: it keeps null apart from true and
        // false.
        dest.writeValue(this.result);
        // writeTypedList writes the list length and then each element's own fields with no class
        // name. A null list is stored as a length of -1, which createTypedArrayList turns back
        // into null.
        dest.writeTypedList(this.data);
    }

    protected ChatHistoryResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.data = in.createTypedArrayList(ChatDataResponse.CREATOR);
    }

    public static final Creator<ChatHistoryResponse> CREATOR = new Creator<ChatHistoryResponse>() {
        @Override
        public ChatHistoryResponse createFromParcel(Parcel source) {
            return new ChatHistoryResponse(source);
        }

        @Override
        public ChatHistoryResponse[] newArray(int size) {
            return new ChatHistoryResponse[size];
        }
    };
}

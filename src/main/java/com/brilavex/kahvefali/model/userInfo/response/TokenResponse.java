/*
 * Holds a reply with a result flag, a first-login flag, a message, a user id, an access token and
 * a nested ProfileData. writeToParcel writes these six values in declaration order. The protected
 * Parcel constructor reads them in that same order, which CREATOR relies on to rebuild an
 * instance.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavex.kahvefali.model.userInfo.ProfileData;

public class TokenResponse implements Parcelable {

    /**
     * All fields are public; result has no getter, so callers read it directly.
     */
    public Boolean result;
    public Boolean isFirstLogin;
    public String msg;
    public int userId;
    public String accessToken;
    public ProfileData user;

    public ProfileData getUser() {
        return user;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Boolean getFirstLogin() {
        return isFirstLogin;
    }

    public TokenResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.result);
        dest.writeValue(this.isFirstLogin);
        dest.writeString(this.msg);
        // userId is a primitive int, so it is written without a null marker and reads as 0 if
        // never set, unlike the two Boolean flags.
        dest.writeInt(this.userId);
        dest.writeString(this.accessToken);
        dest.writeParcelable(this.user, flags);
    }

    protected TokenResponse(Parcel in) {
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isFirstLogin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.msg = in.readString();
        this.userId = in.readInt();
        this.accessToken = in.readString();
        this.user = in.readParcelable(ProfileData.class.getClassLoader());
    }

    public static final Parcelable.Creator<TokenResponse> CREATOR = new Parcelable.Creator<TokenResponse>() {
        @Override
        public TokenResponse createFromParcel(Parcel source) {
            return new TokenResponse(source);
        }

        @Override
        public TokenResponse[] newArray(int size) {
            return new TokenResponse[size];
        }
    };
}

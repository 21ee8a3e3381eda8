/*
 * Bundles a ProfileData, four String-to-String maps and three boolean flags into one Parcelable so
 * they can be passed between Android components. The getters return the stored map instances
 * themselves, so a caller that edits a returned map changes this object. writeToParcel and the
 * Parcel constructor pair each field in the same order: the profile as a nested Parcelable, the
 * maps as Serializable objects and the flags as single bytes.
 */
package com.brilavex.kahvefali.model.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ConfigsResponse implements Parcelable {

    private ProfileData UserProfil;

    private HashMap<String,String> DreamingFrequencyOpts;

    private HashMap<String,String> DreamTimeOpts;

    private HashMap<String,String> MoodAfterDreamOpts;

    private HashMap<String,String> GenderOpts;

    private boolean Campaing_1;

    private boolean app_evaluation;

    private boolean facebookLogin;



    public ProfileData getUserProfil() {
        return UserProfil;
    }

    public HashMap<String, String> getDreamingFrequencyOpts() {
        return DreamingFrequencyOpts;
    }

    public HashMap<String, String> getDreamTimeOpts() {
        return DreamTimeOpts;
    }

    public HashMap<String, String> getMoodAfterDreamOpts() {
        return MoodAfterDreamOpts;
    }

    public HashMap<String, String> getGenderOpts() {
        return GenderOpts;
    }

    public boolean isCampaingFirstReading() {
        return Campaing_1;
    }

    public boolean isAppEvaluation() {
        return app_evaluation;
    }

    public boolean isFacebookLogin() {
        return facebookLogin;
    }


    public ConfigsResponse() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags value is forwarded so the nested ProfileData is written under the same
        // conditions as this object.
        parcel.writeParcelable(UserProfil, i);
        parcel.writeSerializable(DreamingFrequencyOpts);
        parcel.writeSerializable(DreamTimeOpts);
        parcel.writeSerializable(MoodAfterDreamOpts);
        parcel.writeSerializable(GenderOpts);
        // Each flag becomes one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (this.Campaing_1 ? 1 : 0));
        parcel.writeByte((byte) (app_evaluation ? 1 : 0));
        parcel.writeByte((byte) (this.facebookLogin ? 1 : 0));

    }

    protected ConfigsResponse(Parcel in) {
        this.UserProfil = in.readParcelable(ProfileData.class.getClassLoader());
        // readSerializable returns Object, so this cast is unchecked. It holds because
        // writeToParcel stored a HashMap<String,String> in this slot, and a map written as null
        // comes back null.
        this.DreamingFrequencyOpts = (HashMap<String,String>) in.readSerializable();
        this.DreamTimeOpts = (HashMap<String,String>) in.readSerializable();
        this.MoodAfterDreamOpts = (HashMap<String,String>)  in.readSerializable();
        this.GenderOpts = (HashMap<String,String>) in.readSerializable();
        this.Campaing_1 = in.readByte() != 0;
        this.app_evaluation = in.readByte() != 0;
        this.facebookLogin = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConfigsResponse> CREATOR = new Parcelable.Creator<ConfigsResponse>() {
        @Override
        public ConfigsResponse createFromParcel(Parcel source) {
            return new ConfigsResponse(source);
        }

        @Override
        public ConfigsResponse[] newArray(int size) {
            return new ConfigsResponse[size];
        }
    };

}

/*
 * Holds two lists of image strings, one for cups and one for saucers, and carries them across
 * Android Parcels. writeToParcel and the Parcel constructor must handle the two lists in the same
 * order.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SavedImage implements Parcelable {

    public List<String> cupImages = null;
    public List<String> cupSaucerImages = null;

    public List<String> getCupImages() {
        return cupImages;
    }

    /**
     * Returns the saucer list. The method name and the field name differ, but they refer to the
     * same data.
     */
    public List<String> getPlateImages() {
        return cupSaucerImages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.cupImages);
        dest.writeStringList(this.cupSaucerImages);
    }

    public SavedImage() {
    }

    /**
     * A list written as null comes back as null from createStringArrayList, so callers must still
     * null-check both lists.
     */
    protected SavedImage(Parcel in) {
        this.cupImages = in.createStringArrayList();
        this.cupSaucerImages = in.createStringArrayList();
    }

    public static final Parcelable.Creator<SavedImage> CREATOR = new Parcelable.Creator<SavedImage>() {
        @Override
        public SavedImage createFromParcel(Parcel source) {
            return new SavedImage(source);
        }

        @Override
        public SavedImage[] newArray(int size) {
            return new SavedImage[size];
        }
    };
}

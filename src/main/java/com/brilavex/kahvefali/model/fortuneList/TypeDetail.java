/*
 * Describes one item of the list carried by FortuneListResponse: an id, several text fields, a
 * list of integer ids, two untyped image values, a status and an icon string. Only icon, name and
 * slugName are readable from outside. CREATOR rebuilds it with reads that mirror writeToParcel
 * field by field, so adding or reordering a field means changing both methods together.
 */
package com.brilavex.kahvefali.model.fortuneList;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TypeDetail implements Parcelable {

    private int id;
    private String name;
    private String slugName;
    private String description;
    private String descriptionOnPage;
    private List<Integer> disallowedFortuneTellingTypeIds = null;
    /**
     * Because the type is Object, writeValue and readValue store a type tag with the value. Only
     * types that Parcel.writeValue supports can be held here, and null comes back as null.
     */
    private Object fortuneTypeImage;
    private Object fortuneMascotImage;
    private int status;
    private String icon;

    protected TypeDetail(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.slugName = in.readString();
        this.description = in.readString();
        this.descriptionOnPage = in.readString();
        // The list is allocated before readList fills it, so after unparcelling this reference is
        // never null.
        this.disallowedFortuneTellingTypeIds = new ArrayList<>();
        in.readList(disallowedFortuneTellingTypeIds, (Integer.class.getClassLoader()));
        this.fortuneTypeImage = in.readValue(Object.class.getClassLoader());
        this.fortuneMascotImage = in.readValue(Object.class.getClassLoader());
        this.status = in.readInt();
        this.icon = in.readString();
    }

    public TypeDetail() {
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
    public String getSlugName(){return slugName;}

    public final static Creator<TypeDetail> CREATOR = new Creator<TypeDetail>() {


        @SuppressWarnings({
                "unchecked"
        })
        public TypeDetail createFromParcel(Parcel in) {
            return new TypeDetail(in);
        }

        public TypeDetail[] newArray(int size) {
            return (new TypeDetail[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(slugName);
        dest.writeString(description);
        dest.writeString(descriptionOnPage);
        dest.writeList(disallowedFortuneTellingTypeIds);
        dest.writeValue(fortuneTypeImage);
        dest.writeValue(fortuneMascotImage);
        dest.writeInt(status);
        dest.writeString(icon);
    }
}

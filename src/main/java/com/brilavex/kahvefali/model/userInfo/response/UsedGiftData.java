/*
 * Describes one gift or discount record with its id, names, description, platform, conditions,
 * discount type, an optional amount, a used flag and a reference code. It offers getters only,
 * with no setters. writeToParcel and the protected Parcel constructor copy the ten fields in one
 * fixed order, and CREATOR lets Android and UsedGiftResponse rebuild instances from that data.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UsedGiftData implements Parcelable {
    private int id;
    private String slugName;
    private String name;
    private String description;
    private String platform;
    private String conditions;
    private String discountType;
    /**
     * amount is an Integer, not an int, so it can be absent; writeValue and readValue keep a null
     * amount as null.
     */
    private Integer amount;
    private boolean used;
    private String refCode;

    public int getId() {
        return id;
    }

    public String getSlugName() {
        return slugName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPlatform() {
        return platform;
    }

    public String getConditions() {
        return conditions;
    }

    public String getDiscountType() {
        return discountType;
    }

    public Integer getAmount() {
        return amount;
    }

    public boolean isUsed() {
        return used;
    }

    public String getRefCode() {
        return refCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.slugName);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.platform);
        dest.writeString(this.conditions);
        dest.writeString(this.discountType);
        dest.writeValue(this.amount);
        // The boolean is stored as a single byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.used ? (byte) 1 : (byte) 0);
        dest.writeString(this.refCode);
    }

    /**
     * The empty constructor leaves the Strings and amount null, id 0 and used false.
     */
    public UsedGiftData() {
    }

    protected UsedGiftData(Parcel in) {
        this.id = in.readInt();
        this.slugName = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.platform = in.readString();
        this.conditions = in.readString();
        this.discountType = in.readString();
        this.amount = (Integer) in.readValue(Integer.class.getClassLoader());
        // Any non-zero byte reads as true, so a written 1 maps back to used and 0 to not used.
        this.used = in.readByte() != 0;
        this.refCode = in.readString();
    }

    public static final Parcelable.Creator<UsedGiftData> CREATOR = new Parcelable.Creator<UsedGiftData>() {
        @Override
        public UsedGiftData createFromParcel(Parcel source) {
            return new UsedGiftData(source);
        }

        @Override
        public UsedGiftData[] newArray(int size) {
            return new UsedGiftData[size];
        }
    };
}

/*
 * Describes one balance activity entry, holding an id, type codes with their display texts, before
 * and after balances as text, an amount, a creation date and three integer credit values. Getters
 * and setters give plain field access with no checks or conversion. writeToParcel and the
 * protected Parcel constructor copy the twelve fields in one fixed order, and CREATOR uses that
 * constructor so TransactionResponse can rebuild its list.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionData implements Parcelable {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getRelatedDataType() {
        return relatedDataType;
    }

    public void setRelatedDataType(String relatedDataType) {
        this.relatedDataType = relatedDataType;
    }

    /**
     * These balance values are Strings, kept separate from the int credit balances below; no
     * conversion between the two forms happens in this class.
     */
    public String getBalanceBeforeActivity() {
        return balanceBeforeActivity;
    }

    public void setBalanceBeforeActivity(String balanceBeforeActivity) {
        this.balanceBeforeActivity = balanceBeforeActivity;
    }

    public String getBalanceAfterActivity() {
        return balanceAfterActivity;
    }

    public void setBalanceAfterActivity(String balanceAfterActivity) {
        this.balanceAfterActivity = balanceAfterActivity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Credit balances are primitive ints, so an unset value reads as 0 rather than null.
     */
    public int getBalanceBeforeActivityCredit() {
        return balanceBeforeActivityCredit;
    }

    public void setBalanceBeforeActivityCredit(int balanceBeforeActivityCredit) {
        this.balanceBeforeActivityCredit = balanceBeforeActivityCredit;
    }

    public int getBalanceAfterActivityCredit() {
        return balanceAfterActivityCredit;
    }

    public void setBalanceAfterActivityCredit(int balanceAfterActivityCredit) {
        this.balanceAfterActivityCredit = balanceAfterActivityCredit;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getActivityTypeText() {
        return activityTypeText;
    }

    public void setActivityTypeText(String activityTypeText) {
        this.activityTypeText = activityTypeText;
    }

    public String getRelatedDataTypeText() {
        return relatedDataTypeText;
    }

    public void setRelatedDataTypeText(String relatedDataTypeText) {
        this.relatedDataTypeText = relatedDataTypeText;
    }

    /**
     * The no-argument constructor leaves every String field null and the id and credit fields 0
     * until setters fill them in.
     */
    public TransactionData() {
    }

    /**
     * The fields are declared after the methods but serialised in this declaration order; a field
     * added here needs a matching write and read at the same position in both methods below.
     */
    private long id;
    private String activityType;
    private String relatedDataType;
    private String balanceBeforeActivity;
    private String balanceAfterActivity;
    private String amount;
    private String createDate;
    private int balanceBeforeActivityCredit;
    private int balanceAfterActivityCredit;
    private int credit;
    private String activityTypeText;
    private String relatedDataTypeText;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // Each String goes through writeString, which accepts null, so missing texts survive the
        // round trip as null.
        dest.writeString(this.activityType);
        dest.writeString(this.relatedDataType);
        dest.writeString(this.balanceBeforeActivity);
        dest.writeString(this.balanceAfterActivity);
        dest.writeString(this.amount);
        dest.writeString(this.createDate);
        dest.writeInt(this.balanceBeforeActivityCredit);
        dest.writeInt(this.balanceAfterActivityCredit);
        dest.writeInt(this.credit);
        dest.writeString(this.activityTypeText);
        dest.writeString(this.relatedDataTypeText);
    }

    /**
     * Reads the twelve values strictly in the order writeToParcel wrote them; reading an int where
     * a String was written would shift every later field.
     */
    protected TransactionData(Parcel in) {
        this.id = in.readLong();
        this.activityType = in.readString();
        this.relatedDataType = in.readString();
        this.balanceBeforeActivity = in.readString();
        this.balanceAfterActivity = in.readString();
        this.amount = in.readString();
        this.createDate = in.readString();
        this.balanceBeforeActivityCredit = in.readInt();
        this.balanceAfterActivityCredit = in.readInt();
        this.credit = in.readInt();
        this.activityTypeText = in.readString();
        this.relatedDataTypeText = in.readString();
    }

    public static final Parcelable.Creator<TransactionData> CREATOR = new Parcelable.Creator<TransactionData>() {
        @Override
        public TransactionData createFromParcel(Parcel source) {
            return new TransactionData(source);
        }

        @Override
        public TransactionData[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new TransactionData[size];
        }
    };
}

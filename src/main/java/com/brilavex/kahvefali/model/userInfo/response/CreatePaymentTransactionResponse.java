/*
 * Carries a boolean outcome and an integer transaction id through a Parcel; getTransactionId
 * exposes the transaction_id field.
 */
package com.brilavex.kahvefali.model.userInfo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CreatePaymentTransactionResponse implements Parcelable {

    private boolean result;
    private int transaction_id;


    public boolean isResult() {
        return result;
    }

    public int getTransactionId() {
        return transaction_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The primitive boolean is packed into one byte, 1 or 0. The constructor reads that byte
        // back, treating nonzero as true, before it reads the int, which matches this write order.
        parcel.writeByte((byte)(this.result ? 1:0));
        parcel.writeInt(this.transaction_id);
    }

    public CreatePaymentTransactionResponse(){}

    protected CreatePaymentTransactionResponse(Parcel in) {
        this.result = in.readByte() != 0;
        this.transaction_id = in.readInt();
    }

    public static final Parcelable.Creator<CreatePaymentTransactionResponse> CREATOR = new Parcelable.Creator<CreatePaymentTransactionResponse>() {
        @Override
        public CreatePaymentTransactionResponse createFromParcel(Parcel source) {
            return new CreatePaymentTransactionResponse(source);
        }

        @Override
        public CreatePaymentTransactionResponse[] newArray(int size) {
            return new CreatePaymentTransactionResponse[size];
        }
    };
}

/*
 * Parcelable holder for a recharge order passed between components; writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order.
 */
package com.galnolix.sugeng.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值订单
 */

public class RechargeOrder implements Parcelable {

    public String uid;

    public PayMethod payMethod;

    public int chargeId;

    /**
     * Despite the name, WxPayManager parses this as JSON holding the WeChat pay parameters.
     */
    public String payUrl;

    public int rechargeAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        // The enum is sent as its ordinal, with -1 for null, so reordering PayMethod constants
        // changes how existing parcels decode.
        dest.writeInt(this.payMethod == null ? -1 : this.payMethod.ordinal());
        dest.writeInt(this.chargeId);
        dest.writeString(this.payUrl);
        dest.writeInt(this.rechargeAmount);
    }

    public RechargeOrder() {
    }

    protected RechargeOrder(Parcel in) {
        this.uid = in.readString();
        int tmpPayMethod = in.readInt();
        // An ordinal outside PayMethod.values() throws ArrayIndexOutOfBoundsException.
        this.payMethod = tmpPayMethod == -1 ? null : PayMethod.values()[tmpPayMethod];
        this.chargeId = in.readInt();
        this.payUrl = in.readString();
        this.rechargeAmount = in.readInt();
    }

    public static final Parcelable.Creator<RechargeOrder> CREATOR = new Parcelable.Creator<RechargeOrder>() {
        @Override
        public RechargeOrder createFromParcel(Parcel source) {
            return new RechargeOrder(source);
        }

        @Override
        public RechargeOrder[] newArray(int size) {
            return new RechargeOrder[size];
        }
    };
}

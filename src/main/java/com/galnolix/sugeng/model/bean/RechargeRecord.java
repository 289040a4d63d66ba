/*
 * Holds one transaction record, with amounts, time, payment method and transaction type mapped
 * from JSON by Gson, and turns the type and method into a display label. getDisplayTransactionDesc
 * and isByGift both branch on transactionType, and the Parcel methods carry all seven fields in
 * declaration order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galnolix.sugeng.pay.PayMethod;
import com.google.gson.annotations.SerializedName;

public class RechargeRecord implements Parcelable {

    public static final String TRANS_TYPE_RECHARGE = "RECHARGE";
    public static final String TRANS_TYPE_SIGN = "SIGN";

    /**
     * recharge_amount
     */
    @SerializedName("recharge_amount")
    public int rechargeAmount;

    /**
     * give_amount
     */
    @SerializedName("give_amount")
    public int giveAmount;

    public String time;


    @SerializedName("pay_method")
    public String payMethod;

    /**
     * transaction_type
     */
    @SerializedName("transaction_type")
    public String transactionType;


    public String business_type;

    public float cashAmount;

    public String getDisplayTransactionDesc() {
        // TextUtils.equals treats two nulls as equal and a null against a constant as unequal, so
        // a null transactionType falls through to the empty string.
        if (TextUtils.equals(transactionType, TRANS_TYPE_SIGN)) {
            return "签到赠送";
        } else if (TextUtils.equals(transactionType, TRANS_TYPE_RECHARGE)) {
            StringBuilder builder = new StringBuilder();
            // Alipay, WeChat and IAP only choose a prefix and still get the recharge suffix below,
            // so IAP yields "苹果充值"; an unmatched or null payMethod leaves the builder empty and
            // yields just "充值".
            if (TextUtils.equals(payMethod, PayMethod.ALIPAY.getPayName())) {
                builder.append("支付宝");
            } else if (TextUtils.equals(payMethod, PayMethod.WECHAT.getPayName())) {
                builder.append("微信");
            } else if (TextUtils.equals(payMethod, "HMS_BANKCARD")) {
                // The two HMS methods return their label at once, with no recharge suffix.
                return "银行卡";
            } else if (TextUtils.equals(payMethod, "HMS")) {
                return "华为支付";
            } else if (TextUtils.equals(payMethod, "IAP")) {
                builder.append("苹果");
            }
            builder.append("充值");
            return builder.toString();
        }
        return "";
    }

    public boolean isByGift() {
        // True only for SIGN records, the same case that gets the sign-in label above.
        return TextUtils.equals(transactionType, TRANS_TYPE_SIGN);
    }

    public RechargeRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is two ints, four strings, then the float; the Parcel constructor must read
        // them in this same order.
        dest.writeInt(this.rechargeAmount);
        dest.writeInt(this.giveAmount);
        dest.writeString(this.time);
        dest.writeString(this.payMethod);
        dest.writeString(this.transactionType);
        dest.writeString(this.business_type);
        dest.writeFloat(this.cashAmount);
    }

    protected RechargeRecord(Parcel in) {
        this.rechargeAmount = in.readInt();
        this.giveAmount = in.readInt();
        this.time = in.readString();
        this.payMethod = in.readString();
        this.transactionType = in.readString();
        this.business_type = in.readString();
        this.cashAmount = in.readFloat();
    }

    public static final Creator<RechargeRecord> CREATOR = new Creator<RechargeRecord>() {
        @Override
        public RechargeRecord createFromParcel(Parcel source) {
            return new RechargeRecord(source);
        }

        @Override
        public RechargeRecord[] newArray(int size) {
            return new RechargeRecord[size];
        }
    };
}

/*
 * Holds a user's coin balance, split into purchased and gifted parts, plus a float cash balance.
 * All three go through a Parcel in that order. Gson maps the JSON key primary_balance to
 * coinByPurchase and secondary_balance to coinByGift.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserBalance implements Parcelable {


    /**
     * 充值
     */
    @SerializedName(value = "primary_balance")
    public int coinByPurchase;

    /**
     * 赠送
     */
    @SerializedName(value = "secondary_balance")
    public int coinByGift;

    /**
     * 余额
     */
    public float cashBalance;


    /**
     * Adds the two coin parts. For example, 120 purchased and 30 gifted give 150. cashBalance is
     * not part of the sum.
     */
    public int getTotalCoin() {
        return coinByPurchase + coinByGift;
    }

    public UserBalance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.coinByPurchase);
        dest.writeInt(this.coinByGift);
        dest.writeFloat(this.cashBalance);
    }

    /**
     * Reads the two ints and then the float, matching writeToParcel. readFloat must pair with
     * writeFloat.
     */
    protected UserBalance(Parcel in) {
        this.coinByPurchase = in.readInt();
        this.coinByGift = in.readInt();
        this.cashBalance = in.readFloat();
    }

    public static final Parcelable.Creator<UserBalance> CREATOR = new Parcelable.Creator<UserBalance>() {
        @Override
        public UserBalance createFromParcel(Parcel source) {
            return new UserBalance(source);
        }

        @Override
        public UserBalance[] newArray(int size) {
            return new UserBalance[size];
        }
    };
}

/*
 * Describes one recharge option, with price, coin amount and bonus filled by Gson through the
 * serialized names. It also tells a multi-type list which row layout to use: getItemType picks the
 * layout from id alone, and the Parcel methods carry all five fields.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fold.recyclyerview.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class RechargePlan implements Parcelable, MultiItemEntity {

    /**
     * An id equal to this value marks the lucky-money entry; the two TYPE values are what
     * getItemType returns.
     */
    public static int LUCKY_MONEY_RECHARGE = 9999;
    public static int TYPE_NORMAL = 0;
    public static int TYPE_LUCKY_MONEY = 1;

    public int id;


    /**
     * 金额
     */
    @SerializedName("recharge_money")
    public float price;

    /**
     * 充值道具
     */
    @SerializedName("recharge_face")
    public int coinAmount;

    /**
     * 奖励
     */
    @SerializedName("recharge_give")
    public int coinBouns;

    /**
     * 折扣
     */
    public float giftProportion;

    /**
     * giftProportion is not set here and stays 0 until it is assigned.
     */
    public RechargePlan(int id, float price, int coinAmount, int coinBouns) {
        this.id = id;
        this.price = price;
        this.coinAmount = coinAmount;
        this.coinBouns = coinBouns;
    }

    @Override
    public int getItemType() {
        // Example: id 9999 yields TYPE_LUCKY_MONEY (1), and id 3 yields TYPE_NORMAL (0); the
        // static values are read each time this runs.
        if (LUCKY_MONEY_RECHARGE == id) {
            return TYPE_LUCKY_MONEY;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeFloat(this.price);
        dest.writeInt(this.coinAmount);
        dest.writeInt(this.coinBouns);
        dest.writeFloat(this.giftProportion);
    }

    protected RechargePlan(Parcel in) {
        this.id = in.readInt();
        this.price = in.readFloat();
        this.coinAmount = in.readInt();
        this.coinBouns = in.readInt();
        this.giftProportion = in.readFloat();
    }

    public static final Creator<RechargePlan> CREATOR = new Creator<RechargePlan>() {
        @Override
        public RechargePlan createFromParcel(Parcel source) {
            return new RechargePlan(source);
        }

        @Override
        public RechargePlan[] newArray(int size) {
            return new RechargePlan[size];
        }
    };
}

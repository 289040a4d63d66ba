/*
 * Describes one spending record: a book name and id, a cover url, two int amounts, a trade time
 * and a consumption type, annotated for Gson and passed between components as a Parcel. Gson maps
 * the JSON key consumption_type onto consumptionType through @SerializedName, and the other fields
 * use their own names as keys. writeToParcel and the Parcel constructor handle these seven fields
 * in the same order. The public float cashAmount is not among them and is not parcelled.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpendRecord implements Parcelable {

    private String book_name;
    private int recharge_amount;
    private String bid;
    private String cover_url;
    private int give_amount;
    private String trade_time;

    /**
     * 消费狗粮类型：
     * A:（VIP）包月
     * B:章节购买
     * C:打赏
     */
    @SerializedName(value = "consumption_type")
    private String consumptionType;

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public int getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(int recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getGive_amount() {
        return give_amount;
    }

    public void setGive_amount(int give_amount) {
        this.give_amount = give_amount;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }

    /**
     *
     * @return 消费狗粮类型：
     *      A:（VIP）包月
     *       B:章节购买
     *       C:打赏
     */
    public String getConsumptionType() {
        return consumptionType;
    }

    public void setConsumptionType(String consumptionType) {
        this.consumptionType = consumptionType;
    }

    /**
     * This no-argument constructor lets Gson create an instance before it sets the fields.
     */
    public SpendRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.book_name);
        dest.writeInt(this.recharge_amount);
        dest.writeString(this.bid);
        dest.writeString(this.cover_url);
        dest.writeInt(this.give_amount);
        dest.writeString(this.trade_time);
        // consumptionType is written last and read last, and any new field must keep the two
        // orders matched.
        dest.writeString(this.consumptionType);
    }

    protected SpendRecord(Parcel in) {
        this.book_name = in.readString();
        // Each read uses the same Parcel call as its write. Reading a string where an int was
        // written would shift every later field.
        this.recharge_amount = in.readInt();
        this.bid = in.readString();
        this.cover_url = in.readString();
        this.give_amount = in.readInt();
        this.trade_time = in.readString();
        this.consumptionType = in.readString();
    }

    /**
     * Parcel uses this static field to rebuild SpendRecord objects and their arrays.
     */
    public static final Parcelable.Creator<SpendRecord> CREATOR = new Parcelable.Creator<SpendRecord>() {
        @Override
        public SpendRecord createFromParcel(Parcel source) {
            return new SpendRecord(source);
        }

        @Override
        public SpendRecord[] newArray(int size) {
            return new SpendRecord[size];
        }
    };

    /**
     * 格式化后的金额
     */
    public float cashAmount;
}

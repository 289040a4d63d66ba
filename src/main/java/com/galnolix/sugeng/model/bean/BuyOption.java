/*
 * Describes one purchase choice, read from JSON by Gson and moved as a Parcelable. isShow is an
 * int flag that isEneable turns into a boolean. writeToParcel and the protected constructor use
 * the same field order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BuyOption implements Parcelable{

    public String id;
    public float discount;

    @SerializedName("chapter_num")
    public int chapterAmount;

    @SerializedName("is_show")
    public int isShow;

    public boolean isAllRest;

    public boolean isEneable() {
        // Only the exact value 1 counts as enabled. For example, isShow 0 or 2 both return false.
        return isShow == 1;
    }

    public BuyOption() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeFloat(this.discount);
        dest.writeInt(this.chapterAmount);
        dest.writeInt(this.isShow);
        // The boolean is stored as one byte, 1 for true and 0 for false. The constructor below
        // treats any nonzero byte as true.
        dest.writeByte(this.isAllRest ? (byte) 1 : (byte) 0);
    }

    protected BuyOption(Parcel in) {
        this.id = in.readString();
        this.discount = in.readFloat();
        this.chapterAmount = in.readInt();
        this.isShow = in.readInt();
        this.isAllRest = in.readByte() != 0;
    }

    public static final Creator<BuyOption> CREATOR = new Creator<BuyOption>() {
        @Override
        public BuyOption createFromParcel(Parcel source) {
            return new BuyOption(source);
        }

        @Override
        public BuyOption[] newArray(int size) {
            return new BuyOption[size];
        }
    };
}

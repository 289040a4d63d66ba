/*
 * Holds purchase details read from JSON by Gson, where @SerializedName maps each snake_case key to
 * a field, and moves them as a Parcelable. writeToParcel and the protected constructor handle the
 * fields in one fixed order: restChapterCount, buyOptions, currentPrice, accountBalance.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BuyInfo implements Parcelable{

    @SerializedName("all_rest")
    public int restChapterCount;

    @SerializedName("chapter_shows")
    public List<BuyOption> buyOptions;

    @SerializedName("current_price")
    public int currentPrice;

    @SerializedName("account_balance")
    public int accountBalance;

    public BuyInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.restChapterCount);
        // writeList records each BuyOption together with its class name, since BuyOption is
        // Parcelable. That is why the reader supplies a class loader.
        dest.writeList(this.buyOptions);
        dest.writeInt(this.currentPrice);
        dest.writeInt(this.accountBalance);
    }

    protected BuyInfo(Parcel in) {
        this.restChapterCount = in.readInt();
        // readList fills an existing list instead of creating one, so an empty ArrayList is made
        // first.
        this.buyOptions = new ArrayList<BuyOption>();
        // BuyOption's class loader lets the Parcel find the classes named in the stream and
        // rebuild each entry through BuyOption.CREATOR.
        in.readList(this.buyOptions, BuyOption.class.getClassLoader());
        this.currentPrice = in.readInt();
        this.accountBalance = in.readInt();
    }

    public static final Parcelable.Creator<BuyInfo> CREATOR = new Parcelable.Creator<BuyInfo>() {
        @Override
        public BuyInfo createFromParcel(Parcel source) {
            return new BuyInfo(source);
        }

        @Override
        public BuyInfo[] newArray(int size) {
            return new BuyInfo[size];
        }
    };
}

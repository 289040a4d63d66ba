/*
 * Models one chapter line under a purchase record, with price, index and name, and moves it as a
 * Parcelable. writeToParcel writes price, index and then name, and the protected constructor must
 * read them in exactly that order. Two ints followed by a string means a swap of the two int reads
 * would exchange price and index without any error.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订阅记录二级列表
 */
public class BuyRecordTowLevel implements Parcelable {

    private int chapter_price;
    private int chapter_index;
    private String chapter_name;

    public BuyRecordTowLevel() {
    }

    public int getChapter_price() {
        return chapter_price;
    }

    public void setChapter_price(int chapter_price) {
        this.chapter_price = chapter_price;
    }

    public int getChapter_index() {
        return chapter_index;
    }

    public void setChapter_index(int chapter_index) {
        this.chapter_index = chapter_index;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the protected constructor: price, index, then
        // name.
        dest.writeInt(this.chapter_price);
        dest.writeInt(this.chapter_index);
        dest.writeString(this.chapter_name);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The two int reads must not swap, or
     * price and index would trade places silently.
     */
    protected BuyRecordTowLevel(Parcel in) {
        this.chapter_price = in.readInt();
        this.chapter_index = in.readInt();
        this.chapter_name = in.readString();
    }

    public static final Parcelable.Creator<BuyRecordTowLevel> CREATOR = new Parcelable.Creator<BuyRecordTowLevel>() {
        @Override
        public BuyRecordTowLevel createFromParcel(Parcel source) {
            return new BuyRecordTowLevel(source);
        }

        @Override
        public BuyRecordTowLevel[] newArray(int size) {
            return new BuyRecordTowLevel[size];
        }
    };
}

/*
 * Models one entry of a purchase history as a Parcelable: a BookInfo plus a list of DataBean trade
 * rows. The book is written first and the list after it, and the protected constructor reads them
 * in that same order. DataBean is Serializable rather than Parcelable, so its rows move through
 * Java serialization inside the parcel.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订阅记录一级列表
 */
public class BuyRecordFirstLevel implements Parcelable {

    private BookInfo book;
    private List<DataBean> data;

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name with the book, so a null book is also allowed.
        dest.writeParcelable(this.book, flags);
        // writeList only accepts types the Parcel knows how to write. DataBean implements
        // Serializable, so a list holding DataBean entries is written with each entry serialized.
        dest.writeList(this.data);
    }

    public BuyRecordFirstLevel() {
    }

    protected BuyRecordFirstLevel(Parcel in) {
        // BookInfo's class loader lets readParcelable find the class named in the stream and
        // rebuild the book, or return null if none was written.
        this.book = in.readParcelable(BookInfo.class.getClassLoader());
        // readList needs a list to fill, so an empty ArrayList is created before reading.
        this.data = new ArrayList<DataBean>();
        // Each entry written as a serialized DataBean is read back by deserializing it.
        in.readList(this.data, DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<BuyRecordFirstLevel> CREATOR = new Parcelable.Creator<BuyRecordFirstLevel>() {
        @Override
        public BuyRecordFirstLevel createFromParcel(Parcel source) {
            return new BuyRecordFirstLevel(source);
        }

        @Override
        public BuyRecordFirstLevel[] newArray(int size) {
            return new BuyRecordFirstLevel[size];
        }
    };

    /**
     * One trade row. Serializable is what lets writeList above store these rows. Every field,
     * including the public cashAmount, is carried through Java serialization.
     */
    public static class DataBean implements Serializable {

        private int trade_index;
        private int trade_id;
        private String trade_name;
        private String trade_time;
        private String book_name;
        private String trade_type;
        private int recharge_amount;
        public float cashAmount;
        private int give_amount;

        public int getGive_amount() {
            return give_amount;
        }

        public void setGive_amount(int give_amount) {
            this.give_amount = give_amount;
        }

        public String getTrade_name() {
            return trade_name;
        }

        public void setTrade_name(String trade_name) {
            this.trade_name = trade_name;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public void setTrade_type(String trade_type) {
            this.trade_type = trade_type;
        }

        public String getTrade_time() {
            return trade_time;
        }

        public void setTrade_time(String trade_time) {
            this.trade_time = trade_time;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public int getTrade_index() {
            return trade_index;
        }

        /**
         * The value is stored in trade_index, whatever the parameter is called.
         */
        public void setTrade_index(int chapter_index) {
            this.trade_index = chapter_index;
        }

        public int getRecharge_amount() {
            return recharge_amount;
        }

        public void setRecharge_amount(int recharge_amount) {
            this.recharge_amount = recharge_amount;
        }

        public int getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }
    }
}

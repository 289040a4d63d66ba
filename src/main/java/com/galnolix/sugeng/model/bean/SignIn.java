/*
 * Holds one sign-in entry: two reward ints, an index, a today flag, a check value and a consume
 * value, and moves it through a Parcel. Only is_today, reward, is_check and consume are written,
 * in that order, and the Parcel constructor reads the same four fields in the same order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignIn implements Parcelable {

    private int full_reward;
    private String index;
    private boolean is_today;
    private int reward;
    /**
     * 0：未签到
     */
    private String is_check;
    /**
     * 消费狗粮
     */
    private String consume;

    public int getFull_reward() {
        return full_reward;
    }

    public void setFull_reward(int full_reward) {
        this.full_reward = full_reward;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean isToday() {
        return is_today;
    }

    public void setToday(boolean today) {
        is_today = today;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is sent as one byte, 1 or 0, and the constructor maps any nonzero byte back
        // to true.
        dest.writeByte(this.is_today ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reward);
        dest.writeString(this.is_check);
        dest.writeString(this.consume);
    }

    public SignIn() {
    }

    /**
     * Reads must follow the write order exactly, because Parcel values carry no field names.
     */
    protected SignIn(Parcel in) {
        this.is_today = in.readByte() != 0;
        this.reward = in.readInt();
        this.is_check = in.readString();
        this.consume = in.readString();
    }

    /**
     * Parcel finds this field by name to rebuild SignIn objects and to allocate arrays of them.
     */
    public static final Parcelable.Creator<SignIn> CREATOR = new Parcelable.Creator<SignIn>() {
        @Override
        public SignIn createFromParcel(Parcel source) {
            return new SignIn(source);
        }

        @Override
        public SignIn[] newArray(int size) {
            return new SignIn[size];
        }
    };
}

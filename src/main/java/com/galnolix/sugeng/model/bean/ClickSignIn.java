/*
 * Carries four sign-in values, two ints and two strings, with getters and setters, and can be sent
 * through a Parcel.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClickSignIn implements Parcelable {

    private int full_reward;
    private String index;
    private int reward;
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

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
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
        // Write order is full_reward, index, reward, consume; the Parcel constructor must read in
        // exactly this sequence because Parcel values carry no names.
        dest.writeInt(this.full_reward);
        dest.writeString(this.index);
        dest.writeInt(this.reward);
        dest.writeString(this.consume);
    }

    public ClickSignIn() {
    }

    protected ClickSignIn(Parcel in) {
        // Reads mirror writeToParcel one to one; swapping the two int reads would silently put
        // full_reward into reward.
        this.full_reward = in.readInt();
        this.index = in.readString();
        this.reward = in.readInt();
        this.consume = in.readString();
    }

    /**
     * Android finds this static CREATOR by name and uses it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<ClickSignIn> CREATOR = new Parcelable.Creator<ClickSignIn>() {
        @Override
        public ClickSignIn createFromParcel(Parcel source) {
            return new ClickSignIn(source);
        }

        @Override
        public ClickSignIn[] newArray(int size) {
            return new ClickSignIn[size];
        }
    };
}

/*
 * Wraps one int month-vote count with a getter, a setter and Parcel support.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MonthVoteCount implements Parcelable {

    private int monthvote;

    public int getMonthvote() {
        return monthvote;
    }

    public void setMonthvote(int monthvote) {
        this.monthvote = monthvote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, so the Parcel holds exactly one int and the constructor
        // below reads exactly one.
        dest.writeInt(this.monthvote);
    }

    /**
     * With no-argument construction the count stays 0 until setMonthvote is called.
     */
    public MonthVoteCount() {
    }

    protected MonthVoteCount(Parcel in) {
        this.monthvote = in.readInt();
    }

    public static final Parcelable.Creator<MonthVoteCount> CREATOR = new Parcelable.Creator<MonthVoteCount>() {
        @Override
        public MonthVoteCount createFromParcel(Parcel source) {
            return new MonthVoteCount(source);
        }

        @Override
        public MonthVoteCount[] newArray(int size) {
            return new MonthVoteCount[size];
        }
    };
}

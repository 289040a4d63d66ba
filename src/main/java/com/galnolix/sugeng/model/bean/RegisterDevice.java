/*
 * Gathers seven device and user values, five strings followed by two ints, as public fields with
 * Parcel support.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterDevice implements Parcelable {

    public String app_version;
    public String device_id;
    public String manufacture;
    public String umeng_token;
    public String model;
    public int push_switch;
    public int user_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings go first and the two ints last, and the Parcel constructor reads in the
        // same order, so a new field must be added at the same place in both.
        dest.writeString(this.app_version);
        dest.writeString(this.device_id);
        dest.writeString(this.manufacture);
        dest.writeString(this.umeng_token);
        dest.writeString(this.model);
        dest.writeInt(this.push_switch);
        dest.writeInt(this.user_id);
    }

    /**
     * Fields start as null or 0 until the caller assigns them.
     */
    public RegisterDevice() {
    }

    protected RegisterDevice(Parcel in) {
        this.app_version = in.readString();
        this.device_id = in.readString();
        this.manufacture = in.readString();
        this.umeng_token = in.readString();
        this.model = in.readString();
        this.push_switch = in.readInt();
        this.user_id = in.readInt();
    }

    public static final Parcelable.Creator<RegisterDevice> CREATOR = new Parcelable.Creator<RegisterDevice>() {
        @Override
        public RegisterDevice createFromParcel(Parcel source) {
            return new RegisterDevice(source);
        }

        @Override
        public RegisterDevice[] newArray(int size) {
            return new RegisterDevice[size];
        }
    };
}

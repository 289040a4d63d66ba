/*
 * Carries the signed-in user's profile from the API's JSON into the app, and between components as
 * a Parcel. CREATOR rebuilds it through the constructor that takes a Parcel.
 */
package com.galnolix.sugeng.app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the API describes it (users/{id}, and inside AccountInfo). Parcel fields
 * are written and read in the same fixed order.
 */
public class UserInfo implements Parcelable {

    /**
     * Fields without SerializedName take their JSON key from the field name as written, e.g.
     * is_bind_weixin; renaming such a field changes the key Gson looks for.
     */
    public int id;

    public String name;

    public String mobile;

    public String avatar;

    public boolean is_bind_weixin;

    public boolean is_bind_qq;

    public String weixin_nickname;

    public String qq_nickname;

    @SerializedName("unread_msg_count")
    public int unreadMsgCount;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.mobile = in.readString();
        this.avatar = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        this.is_bind_weixin = in.readByte() != 0;
        this.is_bind_qq = in.readByte() != 0;
        this.weixin_nickname = in.readString();
        this.qq_nickname = in.readString();
        this.unreadMsgCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.avatar);
        dest.writeByte(this.is_bind_weixin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_bind_qq ? (byte) 1 : (byte) 0);
        dest.writeString(this.weixin_nickname);
        dest.writeString(this.qq_nickname);
        dest.writeInt(this.unreadMsgCount);
    }

    /**
     * 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a UserInfo from the bytes writeToParcel produced,
     * and newArray to size arrays of them.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public String toString() {
        // Shows id, name, mobile, avatar and the two bind flags only; the nicknames and the unread
        // count are left out.
        return "UserInfo{id=" + id + ", name='" + name + '\'' + ", mobile='" + mobile + '\'' + ", avatar='" + avatar
                + '\'' + ", is_bind_weixin=" + is_bind_weixin + ", is_bind_qq=" + is_bind_qq + '}';
    }
}

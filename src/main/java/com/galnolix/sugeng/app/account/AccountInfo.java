/*
 * Holds the result of a sign-in: token type, access and refresh tokens, scope, expiry and the
 * signed-in user. Gson names map the snake_case JSON keys onto the fields. It implements
 * Parcelable so it can travel in an Intent or Bundle, and writeToParcel and the Parcel constructor
 * must keep the same field order, because a parcel carries values without names.
 */
package com.galnolix.sugeng.app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountInfo implements Parcelable{

    @SerializedName("token_type")
    public String tokenType;

    public UserInfo user;

    @SerializedName("access_token")
    public String accessToken;

    public String scope;
    @SerializedName("expires_in")
    public int expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tokenType);
        // writeParcelable records the user's class along with its data, which is what lets the
        // constructor rebuild the nested object.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.accessToken);
        dest.writeString(this.scope);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
    }

    public AccountInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field has to be
     * added at the same position in both methods.
     */
    protected AccountInfo(Parcel in) {
        this.tokenType = in.readString();
        // UserInfo's class loader is passed so the nested Parcelable class can be found while
        // unparcelling.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.accessToken = in.readString();
        this.scope = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AccountInfo{"
                + "tokenType='" + tokenType + '\'' + ", user=" + user + ", accessToken='" + accessToken + '\'' + ", scope='" +
                scope + '\'' + ", expiresIn=" + expiresIn + ", refreshToken='" + refreshToken + '\'' + '}';
    }
}

/*
 * Holds a chapter's download URL and a need_pay flag read by Gson, and carries both through a
 * Parcel in a fixed field order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChapterAssetInfo implements Parcelable {
    public String downloadUrl;

    /**
     * need_pay
     */
    @SerializedName("need_pay")
    public boolean needPay;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downloadUrl);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.needPay ? (byte) 1 : (byte) 0);
    }

    public ChapterAssetInfo() {
    }

    protected ChapterAssetInfo(Parcel in) {
        this.downloadUrl = in.readString();
        // Any non-zero byte reads back as true, mirroring the write above.
        this.needPay = in.readByte() != 0;
    }

    public static final Creator<ChapterAssetInfo> CREATOR = new Creator<ChapterAssetInfo>() {
        @Override
        public ChapterAssetInfo createFromParcel(Parcel source) {
            return new ChapterAssetInfo(source);
        }

        @Override
        public ChapterAssetInfo[] newArray(int size) {
            return new ChapterAssetInfo[size];
        }
    };
}

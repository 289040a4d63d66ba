/*
 * Holds four string values, Message, Code, RequestId and BizId, with getters and setters. It moves
 * them through a Parcel by writing and reading them as strings in that same order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Sms implements Parcelable {

    private String Message;
    private String Code;
    private String RequestId;
    private String BizId;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public String getBizId() {
        return BizId;
    }

    public void setBizId(String BizId) {
        this.BizId = BizId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four values are strings, so swapping two of them in either method would not fail at
        // runtime but would quietly put values into the wrong fields.
        dest.writeString(this.Message);
        dest.writeString(this.Code);
        dest.writeString(this.RequestId);
        dest.writeString(this.BizId);
    }

    public Sms() {
    }

    protected Sms(Parcel in) {
        this.Message = in.readString();
        this.Code = in.readString();
        this.RequestId = in.readString();
        this.BizId = in.readString();
    }

    /**
     * Parcel uses this static field to rebuild an Sms or to allocate an array of them.
     */
    public static final Creator<Sms> CREATOR = new Creator<Sms>() {
        @Override
        public Sms createFromParcel(Parcel source) {
            return new Sms(source);
        }

        @Override
        public Sms[] newArray(int size) {
            return new Sms[size];
        }
    };
}

/*
 * Push payload that Gson parses from Umeng custom messages and that is posted as an event, with
 * its content in a nested body. Both it and PushBody are Parcelable, and in each the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.galnolix.sugeng.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnolix.sugeng.event.EventMessage;
import com.google.gson.annotations.SerializedName;

public class PushMessage extends EventMessage<Boolean> implements Parcelable {

    /**
     * Gson maps the JSON keys display_type and push_type onto these fields, while body and badge
     * use their field names as keys.
     */
    @SerializedName("display_type")
    public String displayType;

    @SerializedName("push_type")
    public String pushtype;

    public PushBody body;
    // 是否badge push
    public boolean badge;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these four fields are written; state inherited from EventMessage is not, so a copy read
     * back from a parcel does not get it from here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayType);
        dest.writeString(this.pushtype);
        dest.writeParcelable(this.body, flags);
        // A boolean is written as a byte, 1 for true, and read back as true for any nonzero byte.
        dest.writeByte(this.badge ? (byte) 1 : (byte) 0);
    }

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.displayType = in.readString();
        this.pushtype = in.readString();
        // PushBody's class loader lets the nested Parcelable be found when unparceling.
        this.body = in.readParcelable(PushBody.class.getClassLoader());
        this.badge = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * Notification content: ticker, title and text fill the notification, and url becomes the URI
     * opened on tap.
     */
    public static class PushBody implements Parcelable {

        public String ticker;
        public String title;
        public String text;
        public String url;

        public int count;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ticker);
            dest.writeString(this.title);
            dest.writeString(this.text);
            dest.writeString(this.url);
            dest.writeInt(this.count);
        }

        public PushBody() {
        }

        protected PushBody(Parcel in) {
            this.ticker = in.readString();
            this.title = in.readString();
            this.text = in.readString();
            this.url = in.readString();
            this.count = in.readInt();
        }

        public static final Parcelable.Creator<PushBody> CREATOR = new Parcelable.Creator<PushBody>() {
            @Override
            public PushBody createFromParcel(Parcel source) {
                return new PushBody(source);
            }

            @Override
            public PushBody[] newArray(int size) {
                return new PushBody[size];
            }
        };
    }
}

/*
 * Holds five values, url, poster, interval, autoHide and title, and sends them through a Parcel.
 * The Parcel constructor and CREATOR sit above the field declarations. The constructor still reads
 * url, poster, interval, autoHide and title in the same order that writeToParcel writes them.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashAd implements Parcelable {

    protected SplashAd(Parcel in) {
        url = in.readString();
        poster = in.readString();
        interval = in.readInt();
        // autoHide was written as a byte of 1 or 0, so any nonzero byte reads back as true.
        autoHide = in.readByte() != 0;
        title = in.readString();
    }

    /**
     * Parcel finds this field by name to rebuild SplashAd objects or to allocate arrays of them.
     */
    public static final Creator<SplashAd> CREATOR = new Creator<SplashAd>() {
        @Override
        public SplashAd createFromParcel(Parcel in) {
            return new SplashAd(in);
        }

        @Override
        public SplashAd[] newArray(int size) {
            return new SplashAd[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String url;
    private String poster;
    private int interval;
    private boolean autoHide;
    private String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(poster);
        dest.writeInt(interval);
        dest.writeByte((byte) (autoHide ? 1 : 0));
        dest.writeString(title);
    }
}

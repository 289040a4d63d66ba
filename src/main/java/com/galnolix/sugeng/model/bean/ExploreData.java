/*
 * Groups an entry's info, poster and name strings with a nested BookInfo and carries them through
 * a Parcel.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExploreData implements Parcelable {

    public String info;
    public String poster;
    public BookInfo book;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.info);
        dest.writeString(this.poster);
        // The nested book is written with its class name and contents; a null book is written as a
        // null marker.
        dest.writeParcelable(this.book, flags);
        dest.writeString(this.name);
    }

    public ExploreData() {
    }

    protected ExploreData(Parcel in) {
        this.info = in.readString();
        this.poster = in.readString();
        // BookInfo's class loader lets the Parcel resolve the written class name; a null marker
        // reads back as null.
        this.book = in.readParcelable(BookInfo.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Creator<ExploreData> CREATOR = new Creator<ExploreData>() {
        @Override
        public ExploreData createFromParcel(Parcel source) {
            return new ExploreData(source);
        }

        @Override
        public ExploreData[] newArray(int size) {
            return new ExploreData[size];
        }
    };
}

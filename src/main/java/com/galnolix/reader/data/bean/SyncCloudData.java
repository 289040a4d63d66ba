/*
 * Parcelable wrapper that carries a list of BookInfo across Android parcels. writeToParcel writes
 * the list with writeTypedList, and the Parcel constructor, reached through CREATOR, rebuilds it
 * with BookInfo.CREATOR, so both sides must agree on that element type.
 */
package com.galnolix.reader.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnolix.sugeng.model.bean.BookInfo;

import java.util.List;

public class SyncCloudData implements Parcelable {
    public List<BookInfo> books;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(books);
    }

    public SyncCloudData() {
    }

    protected SyncCloudData(Parcel in) {
        books = in.createTypedArrayList(BookInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SyncCloudData> CREATOR = new Creator<SyncCloudData>() {
        @Override
        public SyncCloudData createFromParcel(Parcel parcel) {
            return new SyncCloudData(parcel);
        }

        @Override
        public SyncCloudData[] newArray(int i) {
            return new SyncCloudData[i];
        }
    };
}

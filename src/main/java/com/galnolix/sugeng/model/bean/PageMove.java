/*
 * Pairs a title with a list of BookStore items and carries both through a Parcel.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PageMove implements Parcelable {
    private String title;
    private List<BookStore> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BookStore> getData() {
        return data;
    }

    public void setData(List<BookStore> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // writeTypedList stores the list size and then each element without class names; a null
        // list is stored as a size of -1.
        dest.writeTypedList(this.data);
    }

    public PageMove() {
    }

    protected PageMove(Parcel in) {
        this.title = in.readString();
        // Rebuilds the list with BookStore.CREATOR to match the typed write; a size of -1 gives
        // back a null list rather than an empty one.
        this.data = in.createTypedArrayList(BookStore.CREATOR);
    }

    public static final Parcelable.Creator<PageMove> CREATOR = new Parcelable.Creator<PageMove>() {
        @Override
        public PageMove createFromParcel(Parcel source) {
            return new PageMove(source);
        }

        @Override
        public PageMove[] newArray(int size) {
            return new PageMove[size];
        }
    };
}

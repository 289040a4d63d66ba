/*
 * Pairs a title with a list of BookInfo entries and moves them as a Parcelable. writeToParcel
 * writes the title and then the typed list, and the protected constructor reads them back in that
 * order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookList implements Parcelable {
	private String title;
	private List<BookInfo> data;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		// writeTypedList stores each BookInfo through its own writeToParcel without its class
		// name, so the reader must name the matching CREATOR.
		dest.writeTypedList(this.data);
	}

	public BookList() {
	}

	protected BookList(Parcel in) {
		this.title = in.readString();
		// BookInfo.CREATOR rebuilds each entry that writeTypedList stored and returns a new
		// ArrayList.
		this.data = in.createTypedArrayList(BookInfo.CREATOR);
	}

	public static final Parcelable.Creator<BookList> CREATOR = new Parcelable.Creator<BookList>() {
		@Override
		public BookList createFromParcel(Parcel source) {
			return new BookList(source);
		}

		@Override
		public BookList[] newArray(int size) {
			return new BookList[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<BookInfo> getData() {
		return data;
	}

	public void setData(List<BookInfo> data) {
		this.data = data;
	}
}

/*
 * Carries a user id and a list of book ids as a Parcelable. writeToParcel stores the uid first and
 * then the id list, and the protected constructor reads them back in that same order.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookDeleteBody implements Parcelable {
	public String uid;
	public List<String> bids;

	public BookDeleteBody() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		// A null list can be written here, and the matching read on the other side rebuilds it.
		dest.writeStringList(this.bids);
	}

	protected BookDeleteBody(Parcel in) {
		this.uid = in.readString();
		// createStringArrayList builds a new ArrayList from what writeStringList stored, so the
		// reader needs no list of its own beforehand.
		this.bids = in.createStringArrayList();
	}

	public static final Parcelable.Creator<BookDeleteBody> CREATOR = new Parcelable.Creator<BookDeleteBody>() {
		@Override
		public BookDeleteBody createFromParcel(Parcel source) {
			return new BookDeleteBody(source);
		}

		@Override
		public BookDeleteBody[] newArray(int size) {
			return new BookDeleteBody[size];
		}
	};
}

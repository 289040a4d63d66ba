/*
 * Holds one on/off attendance flag and lets it travel between Android components as a Parcelable.
 * The flag is written as one byte and read back in the same position by the protected constructor
 * through CREATOR.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppSwitch implements Parcelable {
	private boolean attendance;

	public boolean isAttendance() {
		return attendance;
	}

	public void setAttendance(boolean attendance) {
		this.attendance = attendance;
	}

	public AppSwitch() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel has no boolean writer used here, so the flag becomes one byte: true is 1 and
		// false is 0.
		dest.writeByte(this.attendance ? (byte) 1 : (byte) 0);
	}

	protected AppSwitch(Parcel in) {
		// Any nonzero byte reads back as true, so a written 1 restores true and a written 0
		// restores false.
		this.attendance = in.readByte() != 0;
	}

	public static final Parcelable.Creator<AppSwitch> CREATOR = new Parcelable.Creator<AppSwitch>() {
		@Override
		public AppSwitch createFromParcel(Parcel source) {
			return new AppSwitch(source);
		}

		@Override
		public AppSwitch[] newArray(int size) {
			return new AppSwitch[size];
		}
	};
}

/*
 * Bundles four ints, a text size plus a color and start and end positions for a changed range of
 * text. The values can be set one by one, passed together to the four-argument constructor, or
 * carried in a Parcel.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogDescTextAttribute implements Parcelable {
	private int size;    //文字大小
	private int changeTxtColos;  //修改的具体数字颜色
	private int changeTxtStart;   //修改的具体数字开始位置
	private int changeTxtEnd;     //修改的具体数字结尾位置

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	public int getChangeTxtColos() {
		return changeTxtColos;
	}

	public void setChangeTxtColos(int changeTxtColos) {
		this.changeTxtColos = changeTxtColos;
	}

	public int getChangeTxtStart() {
		return changeTxtStart;
	}

	public void setChangeTxtStart(int changeTxtStart) {
		this.changeTxtStart = changeTxtStart;
	}

	public int getChangeTxtEnd() {
		return changeTxtEnd;
	}

	public void setChangeTxtEnd(int changeTxtEnd) {
		this.changeTxtEnd = changeTxtEnd;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is size, color, start, end; the Parcel constructor reads them back in the
		// same order.
		dest.writeInt(this.size);
		dest.writeInt(this.changeTxtColos);
		dest.writeInt(this.changeTxtStart);
		dest.writeInt(this.changeTxtEnd);
	}

	/**
	 * Arguments follow the field order, so callers pass size first and the end position last;
	 * values are stored as given, with no range checks.
	 */
	public DialogDescTextAttribute(int size, int changeTxtColos, int changeTxtStart, int changeTxtEnd) {
		this.size = size;
		this.changeTxtColos = changeTxtColos;
		this.changeTxtStart = changeTxtStart;
		this.changeTxtEnd = changeTxtEnd;
	}

	/**
	 * Leaves all four ints at 0 until the setters are called.
	 */
	public DialogDescTextAttribute() {
	}

	protected DialogDescTextAttribute(Parcel in) {
		this.size = in.readInt();
		this.changeTxtColos = in.readInt();
		this.changeTxtStart = in.readInt();
		this.changeTxtEnd = in.readInt();
	}

	public static final Parcelable.Creator<DialogDescTextAttribute> CREATOR = new Parcelable.Creator<DialogDescTextAttribute>() {
		@Override
		public DialogDescTextAttribute createFromParcel(Parcel source) {
			return new DialogDescTextAttribute(source);
		}

		@Override
		public DialogDescTextAttribute[] newArray(int size) {
			return new DialogDescTextAttribute[size];
		}
	};
}

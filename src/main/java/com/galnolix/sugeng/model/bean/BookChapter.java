/*
 * Holds one catalog chapter as loaded from the API and carried in Parcels, e.g. nested inside
 * BookInfo as its latest chapter.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chapter of a book's catalog: its book, its id, title, whether it is free, when it was updated, and
 * the address its text is downloaded from once known.
 */
public class BookChapter implements Parcelable {

    private String bid;
    private String cid;
    private String title;
    private boolean isFree;
    private String updated;
    /**
     * Null until the chapter's download address is known; it is parcelled like the other fields.
     */
    private String url;

    public BookChapter() {
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * The update time without seconds ("yyyy-MM-dd HH:mm"); other forms are returned as given.
     */
    public String getUpdatedFormated() {
        // Example: a 19-character value with ':' at index 16, in the form "yyyy-MM-dd HH:mm:ss",
        // keeps its first 16 characters. Null, or any other length such as 16, comes back
        // unchanged.
        if (updated != null && updated.length() == 19 && updated.charAt(16) == ':') {
            return updated.substring(0, 16);
        }
        return updated;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bid);
        dest.writeString(this.cid);
        dest.writeString(this.title);
        // isFree travels as one byte, 1 or 0, and the Parcel constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeString(this.updated);
        dest.writeString(this.url);
    }

    /**
     * Reads the six fields in the order writeToParcel wrote them. Reordering the writes without
     * the reads would, for example, put the cid into bid.
     */
    protected BookChapter(Parcel in) {
        this.bid = in.readString();
        this.cid = in.readString();
        this.title = in.readString();
        this.isFree = in.readByte() != 0;
        this.updated = in.readString();
        this.url = in.readString();
    }

    /**
     * Parcel, e.g. BookInfo's readParcelable, uses this to rebuild chapters from the bytes
     * writeToParcel made.
     */
    public static final Parcelable.Creator<BookChapter> CREATOR = new Parcelable.Creator<BookChapter>() {
        @Override
        public BookChapter createFromParcel(Parcel source) {
            return new BookChapter(source);
        }

        @Override
        public BookChapter[] newArray(int size) {
            return new BookChapter[size];
        }
    };
}

/*
 * Acts both as the API's book record and as a DBFlow model of the shelf table. @Column fields are
 * stored, while @ColumnIgnore fields live only in memory and in Parcels. The static helpers query,
 * save and delete rows, and the shelf is scoped by uid. Saves and deletes go through async() and
 * return before the write happens. writeToParcel and the Parcel constructor carry every field,
 * stored or not, so a book passed between screens keeps its API-only data.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnolix.sugeng.model.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

/**
 * A book as the API gives it, and a row of the shelf table (BookInfo_Table), keyed by bid and
 * owned by uid. The last chapter is stored as JSON in the lastChapter column; latestChapter is
 * its parsed form and is not stored.
 */
@Table(database = AppDatabase.class)
public class BookInfo extends BaseModel implements Parcelable {

    /**
     * Only bid is the primary key, so the table holds at most one row per bid, whatever its uid.
     * save() updates that row when it exists and inserts it otherwise.
     */
    @PrimaryKey
    private String bid;
    @Column
    private String copyright;
    @Column
    private String created;
    @Column
    private String description;
    @Column
    private String recDesc;
    @Column
    private String poster;
    @Column
    private int status;
    @Column
    private String title;
    @Column
    private String updated;
    /**
     * The user whose shelf the row belongs to; loadAllUserBookSync and hasRecord both filter on
     * it.
     */
    @Column
    private String uid;
    /**
     * Kept as a String, unlike the int wordCount of BookDetail.
     */
    @Column
    private String wordCount;
    @Column
    private String latestChapterTip;
    /**
     * Because the column name is pinned, the field can be renamed without changing the table;
     * changing the name given here changes the schema.
     */
    @Column(name = "lastChapter")
    private String lastChapterJson;
    @Column
    private int isUpdate;

    /**
     * Fields from here on are not stored, so a book read back from the table has them at their
     * defaults: null or 0.
     */
    @ColumnIgnore
    private BookChapter latestChapter;
    @ColumnIgnore
    private String lastRead;
    @ColumnIgnore
    private String authorNameStr;
    @ColumnIgnore
    private String bookStatusStr;
    @ColumnIgnore
    private List<String> tags;
    @ColumnIgnore
    private List<String> categories;
    @ColumnIgnore
    private int pv;
    @ColumnIgnore
    private int tipTotal;
    @ColumnIgnore
    private int monthVoteCount;

    /**
     * DBFlow builds rows through this no-argument constructor before filling in their columns.
     */
    public BookInfo() {
    }

    /**
     * The shelf of one user, read on the calling thread.
     */
    public static List<BookInfo> loadAllUserBookSync(String uid) {
        // Blocks the caller until every row whose uid matches has been read; rows of other users
        // are skipped.
        return SQLite.select().from(BookInfo.class).where(BookInfo_Table.uid.eq(uid)).queryList();
    }

    /**
     * Saves the book on the database's queue; returns at once.
     */
    public static void saveAsync(BookInfo info) {
        // Callers can't tell when the write has finished, so a read made right after this call may
        // not see it yet.
        info.async().save();
    }

    /**
     * Deletes the book's row on the database's queue; returns at once.
     */
    public static void deleteAsync(BookInfo info) {
        // The row is matched by bid alone, so it is removed whichever uid it carries.
        info.async().delete();
    }

    /**
     * Looks for the book on the shelf of uid; the callback gets the row, or null, on the main
     * thread.
     */
    public static void hasRecord(String bid, String uid, QueryTransaction.QueryResultSingleCallback<BookInfo> callback) {
        // Both bid and uid must match, so the same bid stored for another user gives null.
        SQLite.select().from(BookInfo.class)
                .where(BookInfo_Table.bid.eq(bid))
                .and(BookInfo_Table.uid.eq(uid))
                .async()
                .querySingleResultCallback(callback)
                .execute();
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecDesc() {
        return recDesc;
    }

    public void setRecDesc(String recDesc) {
        this.recDesc = recDesc;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getLatestChapterTip() {
        return latestChapterTip;
    }

    public void setLatestChapterTip(String latestChapterTip) {
        this.latestChapterTip = latestChapterTip;
    }

    public String getLastChapterJson() {
        return lastChapterJson;
    }

    public void setLastChapterJson(String lastChapterJson) {
        this.lastChapterJson = lastChapterJson;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Independent of lastChapterJson in this class: setting one does not change the other.
     */
    public BookChapter getLatestChapter() {
        return latestChapter;
    }

    public void setLatestChapter(BookChapter latestChapter) {
        this.latestChapter = latestChapter;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public String getAuthorNameStr() {
        return authorNameStr;
    }

    public void setAuthorNameStr(String authorNameStr) {
        this.authorNameStr = authorNameStr;
    }

    public String getBookStatusStr() {
        return bookStatusStr;
    }

    public void setBookStatusStr(String bookStatusStr) {
        this.bookStatusStr = bookStatusStr;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getTipTotal() {
        return tipTotal;
    }

    public void setTipTotal(int tipTotal) {
        this.tipTotal = tipTotal;
    }

    public int getMonthVoteCount() {
        return monthVoteCount;
    }

    public void setMonthVoteCount(int monthVoteCount) {
        this.monthVoteCount = monthVoteCount;
    }

    @Override
    public int describeContents() {
        // 0 says no file descriptors are among the parcelled fields.
        return 0;
    }

    /**
     * Fields are written and read in the same order; change both sides together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bid);
        dest.writeString(this.copyright);
        dest.writeString(this.created);
        dest.writeString(this.description);
        dest.writeString(this.recDesc);
        dest.writeString(this.poster);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.updated);
        dest.writeString(this.uid);
        dest.writeString(this.wordCount);
        dest.writeString(this.latestChapterTip);
        dest.writeString(this.lastChapterJson);
        dest.writeInt(this.isUpdate);
        // A null latestChapter may be written here and reads back as null; the reading side needs
        // BookChapter's class loader to rebuild it.
        dest.writeParcelable(this.latestChapter, flags);
        dest.writeString(this.lastRead);
        dest.writeString(this.authorNameStr);
        dest.writeString(this.bookStatusStr);
        // A null list is written as null, and createStringArrayList turns it back into null, not
        // into an empty list.
        dest.writeStringList(this.tags);
        dest.writeStringList(this.categories);
        dest.writeInt(this.pv);
        dest.writeInt(this.tipTotal);
        dest.writeInt(this.monthVoteCount);
    }

    /**
     * Reads 23 values that mix strings, ints, a nested parcelable and two lists. Reading one with
     * the wrong type or at the wrong position shifts every value after it.
     */
    protected BookInfo(Parcel in) {
        this.bid = in.readString();
        this.copyright = in.readString();
        this.created = in.readString();
        this.description = in.readString();
        this.recDesc = in.readString();
        this.poster = in.readString();
        this.status = in.readInt();
        this.title = in.readString();
        this.updated = in.readString();
        this.uid = in.readString();
        this.wordCount = in.readString();
        this.latestChapterTip = in.readString();
        this.lastChapterJson = in.readString();
        this.isUpdate = in.readInt();
        this.latestChapter = in.readParcelable(BookChapter.class.getClassLoader());
        this.lastRead = in.readString();
        this.authorNameStr = in.readString();
        this.bookStatusStr = in.readString();
        this.tags = in.createStringArrayList();
        this.categories = in.createStringArrayList();
        this.pv = in.readInt();
        this.tipTotal = in.readInt();
        this.monthVoteCount = in.readInt();
    }

    /**
     * Parcel uses this to rebuild a BookInfo from the 23 values writeToParcel wrote.
     */
    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}

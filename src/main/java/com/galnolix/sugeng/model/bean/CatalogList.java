package com.galnolix.sugeng.model.bean;

import com.galnolix.sugeng.model.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The catalog of one book kept on the device (CatalogList_Table): the chapters list as JSON,
 * keyed by bid.
 */
@Table(database = AppDatabase.class)
public class CatalogList extends BaseModel {

    /**
     * DBFlow's save() updates the row when this key exists, so saving a book's catalog again
     * replaces the stored one.
     */
    @PrimaryKey
    private String bid;
    @Column
    private String chapters;

    /**
     * DBFlow builds loaded rows through this no-argument constructor.
     */
    public CatalogList() {
    }

    public CatalogList(String bid, String chapters) {
        this.bid = bid;
        this.chapters = chapters;
    }

    /**
     * Looks for the stored catalog of the book; the callback gets it, or null, on the main thread.
     */
    public static void hasRecord(String bid, QueryTransaction.QueryResultSingleCallback<CatalogList> callback) {
        // Runs off the calling thread, so nothing is known when this method returns.
        SQLite.select().from(CatalogList.class)
                .where(CatalogList_Table.bid.eq(bid))
                .async()
                .querySingleResultCallback(callback)
                .execute();
    }

    /**
     * Saves the catalog on the database's queue; returns at once.
     */
    public static void saveAsync(CatalogList catalogList) {
        catalogList.async().save();
    }

    /**
     * The chapters parsed from the stored JSON (null when there is none).
     */
    public List<BookChapter> getChapterList() {
        // No stored JSON gives null, not an empty list; callers must check.
        if (chapters == null) {
            return null;
        }
        // The anonymous TypeToken keeps the element type, so Gson builds BookChapter objects
        // rather than maps.
        return new Gson().fromJson(chapters, new TypeToken<List<BookChapter>>() {
        }.getType());
    }

    /**
     * Stores the chapters as JSON.
     */
    public void setChapterList(List<BookChapter> chapterList) {
        // A null list is stored as null and read back as null.
        this.chapters = chapterList == null ? null : new Gson().toJson(chapterList);
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getChapters() {
        return chapters;
    }

    public void setChapters(String chapters) {
        this.chapters = chapters;
    }
}

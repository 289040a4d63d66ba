package com.galnolix.reader.data.bean;

import com.galnolix.sugeng.model.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A bookmark (BookMark_Table): the book, the chapter and the range of elements of the marked
 * page.
 */
@Table(database = AppDatabase.class)
public class BookMark extends BaseModel {

    /**
     * SQLite assigns _id on insert and it is written back here. 0 means not stored yet, and
     * exists() treats id 0 or less as absent.
     */
    @PrimaryKey(autoincrement = true)
    @Column(name = "_id")
    public long id;
    @Column
    public String bookId;
    @Column
    public String chapterId;
    @Column
    public String chapterName;
    @Column
    public int parapghId;
    @Column
    public int startElement;
    @Column
    public int endElement;

    /**
     * Saves the bookmark on the database's queue; returns at once.
     */
    public void saveAsync() {
        // async() runs the save on the database's queue. id is set only once that save has run.
        async().save();
    }
}

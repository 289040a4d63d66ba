package com.galnolix.reader.data.bean;

import com.galnolix.sugeng.model.AppDatabase;
import com.galnolix.sugeng.utils.RequestBodies;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One stretch of reading (ReadTimeRecord_Table): who read which book, from when and for how
 * long. The stored content is the encoded "startTime,duration" that the upload decodes.
 */
@Table(database = AppDatabase.class)
public class ReadTimeRecord extends BaseModel {

    // the row id; not part of the uploaded JSON
    @PrimaryKey(autoincrement = true)
    @Column(name = "_id")
    private transient long id;
    @Column
    private int uid;
    @Column
    private String bid;
    @Column
    private String startTime;
    @Column
    private int duration;
    @Column
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The stored content, or, for a record not stored yet, its start time and duration encoded
     * as RequestBodies does for the upload.
     */
    public String getContent() {
        // Null or empty content is built on each call from startTime and duration, and nothing is
        // written back. Start time "T" with duration 90 encodes "T,90". With startTime null the
        // stored value is returned as it is.
        if ((content == null || content.isEmpty()) && startTime != null) {
            return RequestBodies.encode(startTime + "," + duration);
        }
        // May be null or empty when neither content nor startTime was set.
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

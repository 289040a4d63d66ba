// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql;

/** The SQLite storage classes a column may be declared with. */
public enum SQLiteType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}

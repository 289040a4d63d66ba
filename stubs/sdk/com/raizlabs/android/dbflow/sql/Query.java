// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql;

/** Anything that renders to SQL. */
public interface Query {

    String getQuery();
}

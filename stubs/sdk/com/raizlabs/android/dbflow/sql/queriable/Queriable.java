// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** A statement that can be run. */
public interface Queriable extends Query {

    FlowCursor query();

    FlowCursor query(DatabaseWrapper wrapper);

    long count();

    long count(DatabaseWrapper wrapper);

    boolean hasData();

    boolean hasData(DatabaseWrapper wrapper);

    long executeUpdateDelete();

    long executeUpdateDelete(DatabaseWrapper wrapper);

    void execute();

    void execute(DatabaseWrapper wrapper);
}

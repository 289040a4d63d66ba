// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/** A statement over a table whose rows load into models. */
public interface ModelQueriable<TModel> extends Queriable {

    Class<TModel> getTable();

    List<TModel> queryList();

    List<TModel> queryList(DatabaseWrapper wrapper);

    TModel querySingle();

    TModel querySingle(DatabaseWrapper wrapper);

    AsyncQuery<TModel> async();
}

// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

/** A piece of a statement that writes itself, with its bound arguments, to a builder. */
interface QueryPart {

    void appendTo(QueryBuilder queryBuilder);

    /** CHANGE for a SELECT, DELETE or UPDATE for those statements. */
    BaseModel.Action getPrimaryAction();
}

// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** A condition of a query. Its values go to the builder as bound arguments. */
public interface SQLOperator {

    void appendConditionToQuery(QueryBuilder queryBuilder);
}

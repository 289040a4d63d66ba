// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

/** DELETE; {@link #from(Class)} names the table, then where() and execute(). */
public class Delete implements Query, QueryPart {

    /** Deletes the rows of the table that match all the conditions (all rows if none). */
    public static <TModel> void table(Class<TModel> table, SQLOperator... conditions) {
        new Delete().from(table).where(conditions).executeUpdateDelete();
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(this, table);
    }

    @Override
    public void appendTo(QueryBuilder queryBuilder) {
        queryBuilder.append("DELETE");
    }

    @Override
    public BaseModel.Action getPrimaryAction() {
        return BaseModel.Action.DELETE;
    }

    @Override
    public String getQuery() {
        return "DELETE";
    }
}

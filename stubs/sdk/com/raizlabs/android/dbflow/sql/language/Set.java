// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** {@code UPDATE table SET a=?, b=?}; where() narrows it, execute() runs it. */
public class Set<TModel> extends BaseModelQueriable<TModel> implements QueryPart {

    private final List<SQLOperator> values = new ArrayList<>();

    Set(Class<TModel> table) {
        super(table);
    }

    public Set<TModel> conditions(SQLOperator... conditions) {
        Collections.addAll(values, conditions);
        return this;
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    @Override
    public void appendTo(QueryBuilder queryBuilder) {
        queryBuilder.append("UPDATE ").append(tableName()).append(" SET ");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                queryBuilder.append(", ");
            }
            values.get(i).appendConditionToQuery(queryBuilder);
        }
    }

    @Override
    public BaseModel.Action getPrimaryAction() {
        return BaseModel.Action.UPDATE;
    }
}

// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;

/** {@code SELECT ... FROM table} or {@code DELETE FROM table}; where() adds conditions. */
public class From<TModel> extends BaseModelQueriable<TModel> implements QueryPart {

    /**
     * This stub has no join, alias or index methods, which DBFlow's From offers.
     */
    private final QueryPart queryBase;

    From(QueryPart queryBase, Class<TModel> table) {
        super(table);
        this.queryBase = queryBase;
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    public Where<TModel> where() {
        return new Where<>(this);
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public Where<TModel> orderBy(OrderBy orderBy) {
        return where().orderBy(orderBy);
    }

    public Where<TModel> limit(int count) {
        return where().limit(count);
    }

    @Override
    boolean isCountQuery() {
        return queryBase instanceof Select && ((Select) queryBase).isCount();
    }

    @Override
    public void appendTo(QueryBuilder queryBuilder) {
        queryBase.appendTo(queryBuilder);
        queryBuilder.append(" FROM ").append(tableName());
    }

    @Override
    public BaseModel.Action getPrimaryAction() {
        return queryBase.getPrimaryAction();
    }
}

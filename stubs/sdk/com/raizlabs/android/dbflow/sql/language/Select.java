// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;

/** The SELECT part of a query; {@link #from(Class)} names the table. */
public class Select implements Query, QueryPart {

    /**
     * This stub has no distinct() or all(), which DBFlow's Select offers.
     */
    private final boolean count;
    private final IProperty[] properties;

    Select(boolean count, IProperty... properties) {
        this.count = count;
        this.properties = properties != null ? properties : new IProperty[0];
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(this, table);
    }

    boolean isCount() {
        return count;
    }

    @Override
    public void appendTo(QueryBuilder queryBuilder) {
        queryBuilder.append("SELECT ");
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                columns.append(", ");
            }
            columns.append(properties[i].getQuery());
        }
        if (count) {
            queryBuilder.append("COUNT(").append(properties.length == 0 ? "*" : columns).append(")");
        } else {
            queryBuilder.append(properties.length == 0 ? "*" : columns);
        }
    }

    @Override
    public BaseModel.Action getPrimaryAction() {
        return BaseModel.Action.CHANGE;
    }

    @Override
    public String getQuery() {
        QueryBuilder builder = new QueryBuilder();
        appendTo(builder);
        return builder.getQuery();
    }
}

// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/** The WHERE, ORDER BY, LIMIT and OFFSET of a statement. */
public class Where<TModel> extends BaseModelQueriable<TModel> {

    /**
     * This stub has no groupBy() or having(), which DBFlow's Where offers.
     */
    private final BaseModelQueriable<TModel> whereBase;
    private final OperatorGroup operatorGroup = OperatorGroup.nonGroupingClause();
    private final List<OrderBy> orderByList = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    <Base extends BaseModelQueriable<TModel> & QueryPart> Where(Base whereBase, SQLOperator... conditions) {
        super(whereBase.getTable());
        this.whereBase = whereBase;
        operatorGroup.andAll(conditions);
    }

    public Where<TModel> and(SQLOperator condition) {
        operatorGroup.and(condition);
        return this;
    }

    public Where<TModel> or(SQLOperator condition) {
        operatorGroup.or(condition);
        return this;
    }

    public Where<TModel> andAll(SQLOperator... conditions) {
        operatorGroup.andAll(conditions);
        return this;
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        OrderBy orderBy = OrderBy.fromProperty(property);
        orderByList.add(ascending ? orderBy.ascending() : orderBy.descending());
        return this;
    }

    public Where<TModel> orderBy(OrderBy orderBy) {
        orderByList.add(orderBy);
        return this;
    }

    public Where<TModel> limit(int count) {
        limit = count;
        return this;
    }

    public Where<TModel> offset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    boolean isCountQuery() {
        return whereBase.isCountQuery();
    }

    @Override
    public TModel querySingle(DatabaseWrapper wrapper) {
        if (getPrimaryAction() == BaseModel.Action.CHANGE && limit < 0) {
            limit(1);
        }
        return super.querySingle(wrapper);
    }

    @Override
    void appendTo(QueryBuilder queryBuilder) {
        ((QueryPart) whereBase).appendTo(queryBuilder);
        if (operatorGroup.size() > 0) {
            queryBuilder.append(" WHERE ");
            operatorGroup.appendConditionToQuery(queryBuilder);
        }
        for (int i = 0; i < orderByList.size(); i++) {
            queryBuilder.append(i == 0 ? " ORDER BY " : ", ").append(orderByList.get(i).getQuery());
        }
        // limit and offset are ints, so they are written as numbers
        if (limit >= 0) {
            queryBuilder.append(" LIMIT ").append(limit);
        }
        // An OFFSET with no LIMIT gets "LIMIT -1" here, since SQLite accepts OFFSET only after a
        // LIMIT. DBFlow writes only the OFFSET in that case.
        if (offset >= 0) {
            if (limit < 0) {
                queryBuilder.append(" LIMIT -1");
            }
            queryBuilder.append(" OFFSET ").append(offset);
        }
    }

    @Override
    public BaseModel.Action getPrimaryAction() {
        return ((QueryPart) whereBase).getPrimaryAction();
    }
}

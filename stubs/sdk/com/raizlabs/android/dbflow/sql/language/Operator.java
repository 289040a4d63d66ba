// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** One comparison of a column with a value, e.g. {@code `uid`=?}. */
public class Operator<T> implements SQLOperator {

    static final String EQUALS = "=";
    static final String NOT_EQUALS = "!=";

    public static <T> Operator<T> op(String columnName) {
        return new Operator<>(columnName);
    }

    private final String columnName;
    private String operation = EQUALS;
    private Object value;
    private boolean valueSet;

    Operator(String columnName) {
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    private Operator<T> set(String operation, Object value) {
        this.operation = operation;
        this.value = value;
        this.valueSet = true;
        return this;
    }

    /** Equal to the value; a null value means IS NULL. */
    public Operator<T> eq(T value) {
        return value == null ? isNull() : set(EQUALS, value);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    /** Not equal to the value; a null value means IS NOT NULL. */
    public Operator<T> notEq(T value) {
        return value == null ? isNotNull() : set(NOT_EQUALS, value);
    }

    public Operator<T> isNot(T value) {
        return notEq(value);
    }

    public Operator<T> greaterThan(T value) {
        return set(">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return set(">=", value);
    }

    public Operator<T> lessThan(T value) {
        return set("<", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return set("<=", value);
    }

    public Operator<T> like(String value) {
        return set(" LIKE ", value);
    }

    public Operator<T> isNull() {
        operation = " IS NULL";
        valueSet = false;
        return this;
    }

    public Operator<T> isNotNull() {
        operation = " IS NOT NULL";
        valueSet = false;
        return this;
    }

    public In<T> in(Collection<T> values) {
        return new In<>(columnName, values);
    }

    public String columnName() {
        return columnName;
    }

    public String operation() {
        return operation;
    }

    public Object value() {
        return value;
    }

    @Override
    public void appendConditionToQuery(QueryBuilder queryBuilder) {
        queryBuilder.append(columnName).append(operation);
        if (valueSet) {
            // The value is added as a bound argument and a "?" in the text. DBFlow instead writes
            // the value into the SQL as a literal.
            queryBuilder.appendArgument(value);
        }
    }

    /** {@code column IN (?, ?, ...)}. */
    public static class In<T> implements SQLOperator {
        private final String columnName;
        private final List<T> values;

        In(String columnName, Collection<T> values) {
            this.columnName = columnName;
            this.values = new ArrayList<>(values);
        }

        @Override
        public void appendConditionToQuery(QueryBuilder queryBuilder) {
            queryBuilder.append(columnName).append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    queryBuilder.append(",");
                }
                queryBuilder.appendArgument(values.get(i));
            }
            queryBuilder.append(")");
        }
    }
}

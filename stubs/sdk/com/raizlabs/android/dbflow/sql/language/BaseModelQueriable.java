// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a statement on the table's database: a SELECT gives models, a cursor or a count; a DELETE or
 * UPDATE changes rows and tells the table's listeners.
 */
public abstract class BaseModelQueriable<TModel> implements ModelQueriable<TModel>, Query {

    private final Class<TModel> table;

    protected BaseModelQueriable(Class<TModel> table) {
        this.table = table;
    }

    @Override
    public Class<TModel> getTable() {
        return table;
    }

    abstract void appendTo(QueryBuilder queryBuilder);

    public abstract BaseModel.Action getPrimaryAction();

    boolean isCountQuery() {
        return false;
    }

    String tableName() {
        return FlowManager.getModelAdapter(table).getTableName();
    }

    private ModelAdapter<TModel> getModelAdapter() {
        return FlowManager.getModelAdapter(table);
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(table);
    }

    QueryBuilder build() {
        QueryBuilder builder = new QueryBuilder();
        appendTo(builder);
        return builder;
    }

    @Override
    public String getQuery() {
        return build().getQuery();
    }

    @Override
    public String toString() {
        return getQuery();
    }

    @Override
    public FlowCursor query() {
        return query(database());
    }

    /** A cursor over a SELECT; other statements are run and give null. */
    @Override
    public FlowCursor query(DatabaseWrapper wrapper) {
        if (getPrimaryAction() != BaseModel.Action.CHANGE) {
            executeUpdateDelete(wrapper);
            return null;
        }
        QueryBuilder builder = build();
        return wrapper.rawQuery(builder.getQuery(), builder.getArgumentsAsStrings());
    }

    @Override
    public List<TModel> queryList() {
        return queryList(database());
    }

    @Override
    public List<TModel> queryList(DatabaseWrapper wrapper) {
        List<TModel> list = new ArrayList<>();
        FlowCursor cursor = query(wrapper);
        if (cursor == null) {
            return list;
        }
        try {
            ModelAdapter<TModel> adapter = getModelAdapter();
            while (cursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public TModel querySingle() {
        return querySingle(database());
    }

    @Override
    public TModel querySingle(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                ModelAdapter<TModel> adapter = getModelAdapter();
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                return model;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public long count() {
        return count(database());
    }

    /** The COUNT a selectCountOf gives, or the number of rows another SELECT gives. */
    @Override
    public long count(DatabaseWrapper wrapper) {
        QueryBuilder builder = build();
        String sql = isCountQuery() ? builder.getQuery() : "SELECT COUNT(*) FROM (" + builder.getQuery() + ")";
        Cursor cursor = wrapper.rawQuery(sql, builder.getArgumentsAsStrings());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean hasData() {
        return hasData(database());
    }

    @Override
    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    @Override
    public long executeUpdateDelete() {
        return executeUpdateDelete(database());
    }

    /** Runs a DELETE or UPDATE, gives the number of rows changed and tells the table's listeners. */
    @Override
    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        QueryBuilder builder = build();
        // The values are bound to the compiled statement here, while DBFlow writes each value into
        // the SQL text as an escaped literal.
        DatabaseStatement statement = wrapper.compileStatement(builder.getQuery());
        long changed;
        try {
            List<Object> arguments = builder.getArguments();
            for (int i = 0; i < arguments.size(); i++) {
                bindArgument(statement, i + 1, arguments.get(i));
            }
            changed = statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
        if (changed > 0) {
            FlowManager.getDatabaseForTable(table).getModelNotifier().notifyTableChanged(table, getPrimaryAction());
        }
        return changed;
    }

    private static void bindArgument(DatabaseStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, QueryBuilder.argumentAsString(value));
        }
    }

    @Override
    public void execute() {
        execute(database());
    }

    @Override
    public void execute(DatabaseWrapper wrapper) {
        if (getPrimaryAction() == BaseModel.Action.CHANGE) {
            FlowCursor cursor = query(wrapper);
            if (cursor != null) {
                cursor.close();
            }
        } else {
            executeUpdateDelete(wrapper);
        }
    }

    /** Runs the query on the database's transaction queue; the callbacks come on the main thread. */
    @Override
    public AsyncQuery<TModel> async() {
        return new AsyncQuery<>(this);
    }
}

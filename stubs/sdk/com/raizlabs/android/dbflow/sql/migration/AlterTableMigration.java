// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * ALTER TABLE for a model's table: an optional rename from an older name, then the columns given
 * to {@link #addColumn(SQLiteType, String)} (usually in onPreMigrate). A column the table already
 * has is left alone, so the migration may run on a table created with it.
 */
public class AlterTableMigration<TModel> extends BaseMigration {

    private final Class<TModel> table;
    private String oldTableName;
    private List<String> columnNames;
    private List<SQLiteType> columnTypes;

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    public AlterTableMigration<TModel> renameFrom(String oldName) {
        oldTableName = oldName;
        return this;
    }

    public AlterTableMigration<TModel> addColumn(SQLiteType sqLiteType, String columnName) {
        if (columnNames == null) {
            columnNames = new ArrayList<>();
            columnTypes = new ArrayList<>();
        }
        columnNames.add(columnName);
        columnTypes.add(sqLiteType);
        return this;
    }

    @Override
    public final void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getTableName(table);
        if (oldTableName != null) {
            database.execSQL("ALTER TABLE " + QueryBuilder.quoteIfNeeded(oldTableName)
                    + " RENAME TO " + tableName);
        }
        if (columnNames != null) {
            Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            try {
                for (int i = 0; i < columnNames.size(); i++) {
                    String columnName = QueryBuilder.stripQuotes(columnNames.get(i));
                    if (cursor.getColumnIndex(columnName) == -1) {
                        database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN "
                                + QueryBuilder.quoteIfNeeded(columnName) + " " + columnTypes.get(i).name());
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onPostMigrate() {
        columnNames = null;
        columnTypes = null;
    }

    public Class<TModel> getTable() {
        return table;
    }
}

/*
 * Declares the DBFlow database, its name and schema version, and the migration that brings older
 * installs up to date.
 */
package com.galnolix.sugeng.model;

import com.galnolix.sugeng.model.bean.BookInfo;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {

    public static final String NAME = "fuyue_db";
    public static final int VERSION = 3;

    @Migration(version = 2, database = AppDatabase.class)
    public static class Migration2 extends AlterTableMigration<BookInfo> {

        public Migration2(Class<BookInfo> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Queues an ALTER TABLE that adds the INTEGER column isUpdate to BookInfo's table;
            // DBFlow applies it when upgrading a database older than version 2.
            addColumn(SQLiteType.INTEGER, "isUpdate");
        }
    }
}

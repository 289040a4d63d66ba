package com.galnolix.sugeng.model;

import com.galnolix.sugeng.model.bean.BookInfo;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class AppDatabase {

    public static final String NAME = "fuyue_db";
    public static final int VERSION = 3;

    public static class Migration2 extends AlterTableMigration<BookInfo> {

        public Migration2(Class<BookInfo> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "isUpdate");
        }
    }
}

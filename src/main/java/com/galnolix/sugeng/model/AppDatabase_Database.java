// Stands for the class DBFlow's annotation processor generates for AppDatabase (DBFlow is not
// served here, so it is written by hand): it registers the database's tables and migrations.
package com.galnolix.sugeng.model;

import com.galnolix.reader.data.bean.BookMark_Table;
import com.galnolix.reader.data.bean.ReadTimeRecord_Table;
import com.galnolix.reader.data.bean.ReadingRecord_Table;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookInfo_Table;
import com.galnolix.sugeng.model.bean.CatalogList_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

public final class AppDatabase_Database extends DatabaseDefinition {

    public AppDatabase_Database(DatabaseHolder holder) {
        // Registered for version 2, so it runs only when a database older than version 2 is
        // upgraded; VERSION must be at least 2 for it to ever run.
        addMigrationToList(2, new AppDatabase.Migration2(BookInfo.class));
        // Every table class needs its adapter added here; a table left out cannot be queried or
        // saved.
        addModelAdapter(new BookInfo_Table(this), holder);
        addModelAdapter(new CatalogList_Table(this), holder);
        addModelAdapter(new ReadTimeRecord_Table(this), holder);
        addModelAdapter(new ReadingRecord_Table(this), holder);
        addModelAdapter(new BookMark_Table(this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return AppDatabase.class;
    }

    @Override
    public String getDatabaseName() {
        return AppDatabase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return AppDatabase.VERSION;
    }
}

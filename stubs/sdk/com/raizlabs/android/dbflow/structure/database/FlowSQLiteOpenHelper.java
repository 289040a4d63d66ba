// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Opens a database definition's file with Android's {@link SQLiteOpenHelper}: on create it runs
 * every table's creation query, on create and upgrade the migrations of the versions passed.
 */
public class FlowSQLiteOpenHelper extends SQLiteOpenHelper {

    private final DatabaseDefinition databaseDefinition;
    private AndroidDatabase androidDatabase;

    public FlowSQLiteOpenHelper(DatabaseDefinition databaseDefinition) {
        super(FlowManager.getContext(),
                databaseDefinition.isInMemory() ? null : databaseDefinition.getDatabaseFileName(),
                null, databaseDefinition.getDatabaseVersion());
        this.databaseDefinition = databaseDefinition;
    }

    public synchronized DatabaseWrapper getDatabase() {
        SQLiteDatabase database = getWritableDatabase();
        if (androidDatabase == null || androidDatabase.getDatabase() != database) {
            androidDatabase = AndroidDatabase.from(database);
        }
        return androidDatabase;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (databaseDefinition.isForeignKeysSupported()) {
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseWrapper database = AndroidDatabase.from(db);
        // DBFlow also creates model views here; this stub does not.
        executeTableCreations(database);
        executeMigrations(database, -1, db.getVersion() > 0 ? db.getVersion() : databaseDefinition.getDatabaseVersion());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseWrapper database = AndroidDatabase.from(db);
        executeTableCreations(database);
        executeMigrations(database, oldVersion, newVersion);
    }

    private void executeTableCreations(DatabaseWrapper database) {
        // Every adapter's creation query runs and an SQL error propagates, unlike DBFlow, which
        // skips adapters whose createWithDatabase() is false and logs a failing query.
        for (ModelAdapter adapter : databaseDefinition.getModelAdapters()) {
            database.execSQL(adapter.getCreationQuery());
        }
    }

    /** Runs the migrations of each version above oldVersion up to newVersion, in order. */
    private void executeMigrations(DatabaseWrapper database, int oldVersion, int newVersion) {
        // Only Migration objects run; DBFlow also runs versioned SQL migration files from the
        // app's assets.
        Map<Integer, List<Migration>> migrationMap = databaseDefinition.getMigrations();
        List<Integer> versions = new ArrayList<>(migrationMap.keySet());
        Collections.sort(versions);
        for (int version : versions) {
            if (version <= oldVersion || version > newVersion) {
                continue;
            }
            for (Migration migration : migrationMap.get(version)) {
                migration.onPreMigrate();
                migration.migrate(database);
                migration.onPostMigrate();
            }
        }
    }
}

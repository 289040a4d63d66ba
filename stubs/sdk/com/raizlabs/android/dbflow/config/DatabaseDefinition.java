// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;
import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.transaction.DefaultTransactionManager;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One database: its tables (model adapters), its migrations by version, its open helper on
 * Android's SQLite, its model notifier and its transaction queue. The app's subclass (what DBFlow
 * generates as {@code <Database>_Database}) registers the tables and migrations in its constructor.
 */
public abstract class DatabaseDefinition {

    private final Map<Integer, List<Migration>> migrationMap = new HashMap<>();
    private final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    private final Map<String, Class<?>> modelTableNames = new HashMap<>();

    private DatabaseConfig databaseConfig;
    private FlowSQLiteOpenHelper openHelper;
    private DefaultTransactionManager transactionManager;
    private ModelNotifier modelNotifier;

    public DatabaseDefinition() {
        applyDatabaseConfig(FlowManager.getConfig().databaseConfigMap().get(getAssociatedDatabaseClassFile()));
    }

    protected void applyDatabaseConfig(DatabaseConfig databaseConfig) {
        this.databaseConfig = databaseConfig;
    }

    protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelTableNames.put(modelAdapter.getTableName(), modelAdapter.getModelClass());
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    protected void addMigrationToList(int version, Migration migration) {
        List<Migration> list = migrationMap.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrationMap.put(version, list);
        }
        list.add(migration);
    }

    public Map<Integer, List<Migration>> getMigrations() {
        return migrationMap;
    }

    public List<ModelAdapter> getModelAdapters() {
        return new ArrayList<>(modelAdapters.values());
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return modelAdapters.get(table);
    }

    public Class<?> getModelClassForName(String tableName) {
        return modelTableNames.get(tableName);
    }

    public synchronized FlowSQLiteOpenHelper getHelper() {
        if (openHelper == null) {
            openHelper = new FlowSQLiteOpenHelper(this);
        }
        return openHelper;
    }

    /** Opens the database on first use, creating the tables or migrating as needed. */
    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    public synchronized ModelNotifier getModelNotifier() {
        if (modelNotifier == null) {
            // DBFlow's default notifier goes through a ContentResolver; the direct one is used here.
            modelNotifier = databaseConfig != null && databaseConfig.modelNotifier() != null
                    ? databaseConfig.modelNotifier() : DirectModelNotifier.get();
        }
        return modelNotifier;
    }

    public synchronized DefaultTransactionManager getTransactionManager() {
        if (transactionManager == null) {
            transactionManager = new DefaultTransactionManager(getDatabaseName());
        }
        return transactionManager;
    }

    /** Runs the transaction on the calling thread, inside one SQLite transaction. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        try {
            database.beginTransaction();
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Builds a transaction that runs on this database's queue; call execute() on the builder or its result. */
    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    /**
     * Fixed to false in this stub, unlike DBFlow, where the method is abstract and the generated
     * database subclass supplies the value.
     */
    public boolean isForeignKeysSupported() {
        return false;
    }

    public boolean isInMemory() {
        return databaseConfig != null && databaseConfig.isInMemory();
    }

    /** The file the database is stored in: the configured name, else the database's name plus ".db". */
    public String getDatabaseFileName() {
        if (databaseConfig != null && databaseConfig.getDatabaseName() != null) {
            return databaseConfig.getDatabaseName() + ".db";
        }
        return getDatabaseName() + ".db";
    }

    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    /** Closes the database and deletes its file; the next use creates it again. */
    public synchronized void reset() {
        close();
        if (!isInMemory()) {
            FlowManager.getContext().deleteDatabase(getDatabaseFileName());
        }
    }
}

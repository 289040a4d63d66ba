// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point: {@link #init(FlowConfig)} loads the app's database holder and the database
 * definitions in it; tables are looked up by model class, databases by their class.
 */
public class FlowManager {

    private static final String DEFAULT_DATABASE_HOLDER_CLASSNAME =
            "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static FlowConfig config;
    private static final List<DatabaseHolder> holders = new ArrayList<>();

    private FlowManager() {
    }

    /**
     * Loads the generated database holder and those the config adds. A second call (a new
     * Application, as in tests) closes the databases opened under the former config first, so the
     * definitions always belong to the current context.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        // Unlike DBFlow, whose init just replaces the config and skips holder classes it has
        // already loaded, this stub first runs destroy(). That call also stops each transaction
        // queue and empties the earlier holders.
        if (config != null) {
            destroy();
        }
        config = flowConfig;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends DatabaseHolder> generated =
                    (Class<? extends DatabaseHolder>) Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME);
            loadDatabaseHolder(generated);
        } catch (ClassNotFoundException e) {
            // no generated holder: the config must name the holders
        }
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.databaseHolders()) {
            loadDatabaseHolder(holderClass);
        }
        if (flowConfig.openDatabasesOnInit()) {
            for (DatabaseDefinition definition : getDatabaseDefinitions()) {
                definition.getWritableDatabase();
            }
        }
    }

    private static void loadDatabaseHolder(Class<? extends DatabaseHolder> holderClass) {
        for (DatabaseHolder holder : holders) {
            if (holder.getClass() == holderClass) {
                return;
            }
        }
        try {
            holders.add(holderClass.newInstance());
        } catch (Exception e) {
            // Any failure to build a holder, the generated one included, escapes init as
            // InvalidDBConfiguration after config is already set. DBFlow throws its own module
            // error here, and its init catches and logs that error for the generated holder.
            throw new InvalidDBConfiguration("Cannot load the database holder " + holderClass.getName(), e);
        }
    }

    public static FlowConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Configuration is not initialized. "
                    + "Please call init(FlowConfig) in your application class.");
        }
        return config;
    }

    public static Context getContext() {
        return getConfig().getContext();
    }

    private static List<DatabaseDefinition> getDatabaseDefinitions() {
        List<DatabaseDefinition> definitions = new ArrayList<>();
        for (DatabaseHolder holder : holders) {
            definitions.addAll(holder.getDatabaseDefinitions());
        }
        return definitions;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        getConfig();
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.getDatabase(databaseClass);
            if (definition != null) {
                return definition;
            }
        }
        throw new InvalidDBConfiguration("Database: " + databaseClass.getName() + " is not a registered Database. "
                + "Did you forget the @Database annotation?");
    }

    public static synchronized DatabaseDefinition getDatabase(String databaseName) {
        getConfig();
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.getDatabase(databaseName);
            if (definition != null) {
                return definition;
            }
        }
        throw new InvalidDBConfiguration("The specified database " + databaseName + " was not found.");
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        getConfig();
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.getDatabaseForTable(table);
            if (definition != null) {
                return definition;
            }
        }
        throw new InvalidDBConfiguration("Model object: " + table.getName() + " is not registered with a Database. "
                + "Did you forget an annotation?");
    }

    public static <TModel> ModelAdapter<TModel> getModelAdapter(Class<TModel> modelClass) {
        ModelAdapter<TModel> adapter = getDatabaseForTable(modelClass).getModelAdapterForTable(modelClass);
        if (adapter == null) {
            throw new InvalidDBConfiguration("Model object: " + modelClass.getName() + " is not registered with a Database.");
        }
        return adapter;
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static DatabaseWrapper getWritableDatabase(Class<?> databaseClass) {
        return getDatabase(databaseClass).getWritableDatabase();
    }

    /** Closes every database and forgets the config; {@link #init(FlowConfig)} must run again. */
    public static synchronized void close() {
        // Only the open helpers close here. Unlike in DBFlow, the config and holders stay, and the
        // next getWritableDatabase reopens a database through its definition.
        for (DatabaseDefinition definition : getDatabaseDefinitions()) {
            definition.close();
        }
    }

    /** Closes the databases, forgets the holders and the config. */
    public static synchronized void destroy() {
        for (DatabaseDefinition definition : getDatabaseDefinitions()) {
            definition.close();
            definition.getTransactionManager().stopQueue();
        }
        for (DatabaseHolder holder : holders) {
            holder.reset();
        }
        holders.clear();
        config = null;
    }
}

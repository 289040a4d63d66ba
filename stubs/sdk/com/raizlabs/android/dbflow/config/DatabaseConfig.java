// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.runtime.ModelNotifier;

/** Options for one database: the notifier its models report changes to, an other file name, in memory. */
public final class DatabaseConfig {

    public static DatabaseConfig.Builder builder(Class<?> databaseClass) {
        return new DatabaseConfig.Builder(databaseClass);
    }

    public static DatabaseConfig.Builder inMemoryBuilder(Class<?> databaseClass) {
        return new DatabaseConfig.Builder(databaseClass).inMemory();
    }

    private final Class<?> databaseClass;
    private final ModelNotifier modelNotifier;
    private final String databaseName;
    private final boolean inMemory;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        modelNotifier = builder.modelNotifier;
        databaseName = builder.databaseName;
        inMemory = builder.inMemory;
    }

    public Class<?> databaseClass() {
        return databaseClass;
    }

    public ModelNotifier modelNotifier() {
        return modelNotifier;
    }

    /** The name given to the builder, or null to keep the one of the database class. */
    public String getDatabaseName() {
        return databaseName;
    }

    public boolean isInMemory() {
        return inMemory;
    }

    public static final class Builder {
        final Class<?> databaseClass;
        ModelNotifier modelNotifier;
        String databaseName;
        boolean inMemory;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder modelNotifier(ModelNotifier modelNotifier) {
            this.modelNotifier = modelNotifier;
            return this;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public Builder inMemory() {
            inMemory = true;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}

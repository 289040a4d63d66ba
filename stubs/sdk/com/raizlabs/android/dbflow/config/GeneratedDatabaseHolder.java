// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
// DBFlow's annotation processor writes this class for the app; here it is written by hand and
// registers the app's one database (com.galnolix.sugeng.model.AppDatabase).
package com.raizlabs.android.dbflow.config;

import com.galnolix.sugeng.model.AppDatabase_Database;

public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new AppDatabase_Database(this);
    }
}

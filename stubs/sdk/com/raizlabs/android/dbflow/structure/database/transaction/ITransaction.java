// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Work run against the database, inside a transaction when run by the database definition. */
public interface ITransaction {

    void execute(DatabaseWrapper databaseWrapper);
}

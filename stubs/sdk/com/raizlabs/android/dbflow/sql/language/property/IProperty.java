// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.Query;

/** A column of a table. */
public interface IProperty<P extends IProperty> extends Query {

    Class<?> getTable();
}

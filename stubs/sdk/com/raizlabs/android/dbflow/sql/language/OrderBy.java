// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** {@code column ASC|DESC}. */
public class OrderBy implements Query {

    public static OrderBy fromProperty(IProperty property) {
        return new OrderBy(property.getQuery());
    }

    private final String column;
    private boolean ascending = true;

    OrderBy(String column) {
        this.column = column;
    }

    public OrderBy ascending() {
        ascending = true;
        return this;
    }

    public OrderBy descending() {
        ascending = false;
        return this;
    }

    @Override
    public String getQuery() {
        return column + (ascending ? " ASC" : " DESC");
    }
}

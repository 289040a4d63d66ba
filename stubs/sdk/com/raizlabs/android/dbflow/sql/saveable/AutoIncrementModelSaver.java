// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * For tables with an autoincrement key: a model that has no id yet is inserted without the id
 * column, so SQLite gives it one; a model with an id is inserted with it.
 */
public class AutoIncrementModelSaver<TModel> extends ModelSaver<TModel> {

    @Override
    public synchronized long insert(TModel model, DatabaseWrapper wrapper) {
        ModelAdapter<TModel> adapter = getModelAdapter();
        boolean hasAutoIncrement = adapter.hasAutoIncrement(model);
        DatabaseStatement statement = hasAutoIncrement
                ? adapter.getCompiledStatement(wrapper)
                : adapter.getInsertStatement(wrapper);
        try {
            if (hasAutoIncrement) {
                // DBFlow saves the model's foreign-key models before this bind; this stub does
                // not.
                adapter.bindToStatement(statement, model);
            } else {
                adapter.bindToInsertStatement(statement, model);
            }
            return insert(model, statement);
        } finally {
            statement.close();
        }
    }
}

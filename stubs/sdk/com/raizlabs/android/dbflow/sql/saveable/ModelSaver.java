// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Saves a model with its table's statements: save updates the row when it exists, else inserts
 * it. Each change is told to the database's model notifier.
 */
public class ModelSaver<TModel> {

    public static final int INSERT_FAILED = -1;

    private ModelAdapter<TModel> modelAdapter;

    public void setModelAdapter(ModelAdapter<TModel> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<TModel> getModelAdapter() {
        return modelAdapter;
    }

    protected DatabaseWrapper getWritableDatabase() {
        return modelAdapter.getDatabaseDefinition().getWritableDatabase();
    }

    protected void notifyModelChanged(TModel model, BaseModel.Action action) {
        modelAdapter.getDatabaseDefinition().getModelNotifier().notifyModelChanged(model, modelAdapter, action);
    }

    public synchronized boolean save(TModel model) {
        return save(model, getWritableDatabase());
    }

    public synchronized boolean save(TModel model, DatabaseWrapper wrapper) {
        boolean exists = modelAdapter.exists(model, wrapper);
        if (exists) {
            exists = update(model, wrapper);
        }
        if (!exists) {
            exists = insert(model, wrapper) > INSERT_FAILED;
        }
        if (exists) {
            notifyModelChanged(model, BaseModel.Action.SAVE);
        }
        return exists;
    }

    public synchronized boolean update(TModel model) {
        return update(model, getWritableDatabase());
    }

    public synchronized boolean update(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = modelAdapter.getUpdateStatement(wrapper);
        boolean successful;
        try {
            // Unlike DBFlow, which calls saveForeignKeys before binding the update, this stub
            // writes only the model's own row.
            modelAdapter.bindToUpdateStatement(statement, model);
            successful = statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
        if (successful) {
            notifyModelChanged(model, BaseModel.Action.UPDATE);
        }
        return successful;
    }

    public synchronized long insert(TModel model) {
        return insert(model, getWritableDatabase());
    }

    public synchronized long insert(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = modelAdapter.getInsertStatement(wrapper);
        try {
            modelAdapter.bindToInsertStatement(statement, model);
            return insert(model, statement);
        } finally {
            statement.close();
        }
    }

    /** Runs a bound insert statement; on success stores the new row id in the model. */
    protected long insert(TModel model, DatabaseStatement boundStatement) {
        // In DBFlow, foreign-key children are saved before the insert is bound; this stub's insert
        // paths never do that, so only this row is written.
        long id = boundStatement.executeInsert();
        if (id > INSERT_FAILED) {
            modelAdapter.updateAutoIncrement(model, id);
            notifyModelChanged(model, BaseModel.Action.INSERT);
        }
        return id;
    }

    public synchronized boolean delete(TModel model) {
        return delete(model, getWritableDatabase());
    }

    public synchronized boolean delete(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = modelAdapter.getDeleteStatement(wrapper);
        boolean success;
        try {
            // DBFlow calls deleteForeignKeys first; this stub deletes only the model's own row.
            modelAdapter.bindToDeleteStatement(statement, model);
            success = statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
        if (success) {
            notifyModelChanged(model, BaseModel.Action.DELETE);
        }
        modelAdapter.updateAutoIncrement(model, 0);
        return success;
    }
}

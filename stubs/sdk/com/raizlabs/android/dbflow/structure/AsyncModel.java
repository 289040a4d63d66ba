// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.BaseAsyncObject;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.lang.ref.WeakReference;

/**
 * Saves, updates, inserts, deletes or loads a model on its database's transaction queue. The
 * calls return at once (false / {@link Model#INVALID_ROW_ID}); the listener and the success
 * callback are told on the main thread when the work is done.
 */
@SuppressWarnings("unchecked")
public class AsyncModel<TModel extends Model> extends BaseAsyncObject<AsyncModel<TModel>> implements Model {

    public interface OnModelChangedListener<T> {
        void onModelChanged(T model);
    }

    private final TModel model;
    private transient WeakReference<OnModelChangedListener<TModel>> onModelChangedListener;
    private ModelAdapter<TModel> modelAdapter;

    public AsyncModel(TModel referenceModel) {
        super(referenceModel.getClass());
        model = referenceModel;
    }

    public AsyncModel<TModel> withListener(OnModelChangedListener<TModel> onModelChangedListener) {
        this.onModelChangedListener = new WeakReference<>(onModelChangedListener);
        return this;
    }

    private ModelAdapter<TModel> getModelAdapter() {
        if (modelAdapter == null) {
            modelAdapter = FlowManager.getModelAdapter((Class<TModel>) model.getClass());
        }
        return modelAdapter;
    }

    @Override
    public boolean save(DatabaseWrapper wrapper) {
        return save();
    }

    @Override
    public boolean save() {
        executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                getModelAdapter().save(model, databaseWrapper);
            }
        });
        return false;
    }

    @Override
    public boolean delete(DatabaseWrapper wrapper) {
        return delete();
    }

    @Override
    public boolean delete() {
        executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                getModelAdapter().delete(model, databaseWrapper);
            }
        });
        return false;
    }

    @Override
    public boolean update(DatabaseWrapper wrapper) {
        return update();
    }

    @Override
    public boolean update() {
        executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                getModelAdapter().update(model, databaseWrapper);
            }
        });
        return false;
    }

    @Override
    public long insert(DatabaseWrapper wrapper) {
        return insert();
    }

    @Override
    public long insert() {
        executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                getModelAdapter().insert(model, databaseWrapper);
            }
        });
        return INVALID_ROW_ID;
    }

    @Override
    public void load(DatabaseWrapper wrapper) {
        load();
    }

    @Override
    public void load() {
        executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                getModelAdapter().load(model, databaseWrapper);
            }
        });
    }

    /** Looks on the calling thread. */
    @Override
    public boolean exists(DatabaseWrapper wrapper) {
        return getModelAdapter().exists(model, wrapper);
    }

    @Override
    public boolean exists() {
        return getModelAdapter().exists(model);
    }

    @Override
    public AsyncModel<? extends Model> async() {
        return this;
    }

    @Override
    protected void onSuccess(Transaction transaction) {
        OnModelChangedListener<TModel> listener = onModelChangedListener != null ? onModelChangedListener.get() : null;
        if (listener != null) {
            listener.onModelChanged(model);
        }
    }
}

// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.BaseAsyncObject;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

/** Runs a query on the database's transaction queue and hands the result to callbacks on the main thread. */
public class AsyncQuery<TModel> extends BaseAsyncObject<AsyncQuery<TModel>> {

    private final ModelQueriable<TModel> modelQueriable;
    private QueryTransaction.QueryResultSingleCallback<TModel> singleCallback;
    private QueryTransaction.QueryResultListCallback<TModel> listCallback;

    public AsyncQuery(ModelQueriable<TModel> queriable) {
        super(queriable.getTable());
        this.modelQueriable = queriable;
    }

    public AsyncQuery<TModel> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<TModel> callback) {
        singleCallback = callback;
        return this;
    }

    public AsyncQuery<TModel> queryListResultCallback(QueryTransaction.QueryResultListCallback<TModel> callback) {
        listCallback = callback;
        return this;
    }

    public void execute() {
        executeTransaction(new QueryTransaction.Builder<>(modelQueriable)
                .querySingleResult(singleCallback)
                .queryListResult(listCallback)
                .build());
    }

    public Class<TModel> getTable() {
        return modelQueriable.getTable();
    }
}

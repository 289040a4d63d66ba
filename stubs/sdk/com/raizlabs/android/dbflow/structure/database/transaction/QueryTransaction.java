// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/**
 * Runs a query and hands its list and/or single result to the callbacks, on the main thread
 * unless runResultCallbacksOnSameThread is set.
 */
public class QueryTransaction<TResult> implements ITransaction {

    public interface QueryResultSingleCallback<TResult> {
        void onSingleQueryResult(QueryTransaction transaction, TResult tResult);
    }

    public interface QueryResultListCallback<TResult> {
        void onListQueryResult(QueryTransaction transaction, List<TResult> tResult);
    }

    private final ModelQueriable<TResult> modelQueriable;
    private final QueryResultSingleCallback<TResult> singleCallback;
    private final QueryResultListCallback<TResult> listCallback;
    private final boolean runResultCallbacksOnSameThread;

    QueryTransaction(Builder<TResult> builder) {
        modelQueriable = builder.modelQueriable;
        singleCallback = builder.singleCallback;
        listCallback = builder.listCallback;
        runResultCallbacksOnSameThread = builder.runResultCallbacksOnSameThread;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        if (listCallback != null) {
            // Each callback runs its own query, so with both callbacks set the query runs twice.
            // DBFlow runs it once as a CursorResult and reads both results from that.
            final List<TResult> list = modelQueriable.queryList(databaseWrapper);
            deliver(new Runnable() {
                @Override
                public void run() {
                    listCallback.onListQueryResult(QueryTransaction.this, list);
                }
            });
        }
        if (singleCallback != null) {
            final TResult result = modelQueriable.querySingle(databaseWrapper);
            deliver(new Runnable() {
                @Override
                public void run() {
                    singleCallback.onSingleQueryResult(QueryTransaction.this, result);
                }
            });
        }
    }

    private void deliver(Runnable runnable) {
        if (runResultCallbacksOnSameThread) {
            runnable.run();
        } else {
            Transaction.getTransactionHandler().post(runnable);
        }
    }

    /**
     * Unlike DBFlow's builder, this one has no queryResult callback for the raw CursorResult.
     */
    public static final class Builder<TResult> {
        final ModelQueriable<TResult> modelQueriable;
        QueryResultSingleCallback<TResult> singleCallback;
        QueryResultListCallback<TResult> listCallback;
        boolean runResultCallbacksOnSameThread;

        public Builder(ModelQueriable<TResult> modelQueriable) {
            this.modelQueriable = modelQueriable;
        }

        public Builder<TResult> querySingleResult(QueryResultSingleCallback<TResult> callback) {
            singleCallback = callback;
            return this;
        }

        public Builder<TResult> queryListResult(QueryResultListCallback<TResult> callback) {
            listCallback = callback;
            return this;
        }

        public Builder<TResult> runResultCallbacksOnSameThread(boolean runResultCallbacksOnSameThread) {
            this.runResultCallbacksOnSameThread = runResultCallbacksOnSameThread;
            return this;
        }

        public QueryTransaction<TResult> build() {
            return new QueryTransaction<>(this);
        }
    }
}

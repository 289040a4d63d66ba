// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.sql;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

/** Runs work for a table on its database's transaction queue, with success and error callbacks. */
@SuppressWarnings("unchecked")
public class BaseAsyncObject<TAsync> {

    private Transaction.Success successCallback;
    private Transaction.Error errorCallback;
    private Transaction currentTransaction;
    private final Class<?> table;
    private final DatabaseDefinition databaseDefinition;

    public BaseAsyncObject(Class<?> table) {
        this.table = table;
        databaseDefinition = FlowManager.getDatabaseForTable(table);
    }

    public TAsync error(Transaction.Error errorCallback) {
        this.errorCallback = errorCallback;
        return (TAsync) this;
    }

    public TAsync success(Transaction.Success success) {
        this.successCallback = success;
        return (TAsync) this;
    }

    public void cancel() {
        if (currentTransaction != null) {
            currentTransaction.cancel();
        }
    }

    public Class<?> getTable() {
        return table;
    }

    protected void executeTransaction(ITransaction transaction) {
        cancel();
        currentTransaction = databaseDefinition.beginTransactionAsync(transaction)
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {
                        if (errorCallback != null) {
                            errorCallback.onError(transaction, error);
                        }
                        BaseAsyncObject.this.onError(transaction, error);
                        currentTransaction = null;
                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction transaction) {
                        if (successCallback != null) {
                            successCallback.onSuccess(transaction);
                        }
                        BaseAsyncObject.this.onSuccess(transaction);
                        currentTransaction = null;
                    }
                }).build();
        currentTransaction.execute();
    }

    protected void onError(Transaction transaction, Throwable error) {
    }

    protected void onSuccess(Transaction transaction) {
    }
}

// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/** Runs a database's transactions one after another on one background thread. */
public class DefaultTransactionManager {

    private static final String TAG = "DBFlow";

    private final String name;
    private ExecutorService queue;
    private final Map<Transaction, Future<?>> pending = new ConcurrentHashMap<>();

    public DefaultTransactionManager(String name) {
        this.name = name;
    }

    private synchronized ExecutorService getQueue() {
        if (queue == null || queue.isShutdown()) {
            queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "DBFlow Transaction Queue " + name);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return queue;
    }

    public void addTransaction(final Transaction transaction) {
        FutureTask<Void> future = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catching here keeps the queue thread alive. DBFlow's queue thread does not
                    // catch, so there the RuntimeException from a transaction without an error
                    // callback goes uncaught.
                    transaction.executeSync();
                } catch (Throwable throwable) {
                    // a transaction without error callback fails alone; the queue goes on
                    Log.e(TAG, "Transaction " + transaction.name() + " failed", throwable);
                } finally {
                    pending.remove(transaction);
                }
            }
        }, null);
        pending.put(transaction, future);
        getQueue().execute(future);
    }

    public void cancelTransaction(Transaction transaction) {
        Future<?> future = pending.remove(transaction);
        if (future != null) {
            future.cancel(false);
        }
    }

    public synchronized void stopQueue() {
        if (queue != null) {
            // shutdown() still runs the transactions already queued, while DBFlow's quit drops
            // them.
            queue.shutdown();
            queue = null;
        }
        pending.clear();
    }
}

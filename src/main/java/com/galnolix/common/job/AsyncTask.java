package com.galnolix.common.job;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A one-shot background job: {@link #doInBackground(Object...)} runs on the {@link GlobalExecutor}
 * pool, {@link #onPreExecute()} before it and {@link #onPostExecute(Object)} after it on the main
 * thread.
 */
public abstract class AsyncTask {

    /**
     * Bound to the main looper, so onPostExecute always runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AtomicBoolean mExecuted = new AtomicBoolean(false);

    /**
     * The work, on a background thread; its result goes to {@link #onPostExecute(Object)}.
     */
    protected abstract Object doInBackground(Object... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    /**
     * Starts the job; call it on the main thread, once.
     */
    public final AsyncTask execute(final Object... params) {
        // compareAndSet makes a second call fail even when two threads race.
        if (!mExecuted.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: a task can be executed only once");
        }
        // Runs on the calling thread before the job is queued.
        onPreExecute();
        GlobalExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                // The finally posts onPostExecute even when doInBackground throws. It then gets
                // null, and the exception still leaves run.
                try {
                    result = doInBackground(params);
                } finally {
                    // Copied to a final local so the inner Runnable can use it.
                    final Object done = result;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(done);
                        }
                    });
                }
            }
        });
        return this;
    }
}

/*
 * A lazily created singleton that owns one ThreadPoolExecutor with a fixed thread count and an
 * unbounded queue. Both execute and getThreadPool hand work to that same pool. Its threads are
 * numbered and are daemons, and they end after 30 idle seconds.
 */
package com.galnolix.common.job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background thread pool.
 */
public final class GlobalExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One thread fewer than the cores, kept between 2 and 4. With 8 cores, min(7, 4) gives 4. With
     * 2 cores, min(1, 4) gives 1, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static volatile GlobalExecutor sInstance;

    private final ThreadPoolExecutor mThreadPool;

    private GlobalExecutor() {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "GlobalExecutor #" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
        // The core and maximum sizes are equal because the queue is unbounded, so the pool never
        // grows past the core size and extra tasks wait in the queue.
        mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        // Without this, idle core threads would live on. With it, the pool shrinks to no threads
        // once there is no work for KEEP_ALIVE_SECONDS.
        mThreadPool.allowCoreThreadTimeOut(true);
    }

    public static GlobalExecutor getInstance() {
        // The volatile field lets this double-checked lock publish a fully built instance, and the
        // second check keeps two racing threads from each creating a pool.
        if (sInstance == null) {
            synchronized (GlobalExecutor.class) {
                if (sInstance == null) {
                    sInstance = new GlobalExecutor();
                }
            }
        }
        return sInstance;
    }

    /**
     * The background pool itself, e.g. as an executor for callbacks.
     */
    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    /**
     * Runs the task on a background thread.
     */
    public void execute(Runnable task) {
        mThreadPool.execute(task);
    }
}

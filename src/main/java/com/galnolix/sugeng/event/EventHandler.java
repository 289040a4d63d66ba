/*
 * Posts runnables to an Android Handler while holding each runnable strongly only in a chain owned
 * by this object. Every post wraps the runnable in a PostNode linked just before the sentinel
 * head, and the Handler receives the node's NodeRunnable, which holds the runnable and the node
 * only weakly. When a NodeRunnable runs, it unlinks its node first and then runs the runnable.
 * cancel walks the chain to find every pending wrapper of a runnable, and all nodes share one lock
 * over the links.
 */
package com.galnolix.sugeng.event;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventHandler {
    /**
     * Reentrant because dequeue holds it while calling remove, which locks it again.
     */
    private Lock lock = new ReentrantLock();
    @VisibleForTesting
    final PostNode head = new PostNode(lock, null);
    private final Handler.Callback callback;
    private final CallbackHandler handler;

    public EventHandler() {
        this.callback = null;
        // The no-argument Handler constructor binds to the calling thread's Looper, so posted
        // runnables run on the thread that built this object.
        this.handler = new CallbackHandler();

    }

    public final boolean post(@NonNull Runnable r) {
        return handler.post(enqueue(r));
    }

    public final void cancel(Object token) {
        if (token instanceof Runnable) {
            NodeRunnable nodeRunnable;
            // A runnable posted twice has two nodes, so the loop repeats until no node for it
            // remains, taking each wrapper out of the queue.
            while ((nodeRunnable = dequeue((Runnable) token)) != null) {
                handler.removeCallbacks(nodeRunnable);
            }
        }
        // Also drops messages and callbacks whose token object is this argument, which covers
        // tokens that are not runnables.
        handler.removeCallbacksAndMessages(token);
    }

    @Nullable
    private NodeRunnable dequeue(@NonNull Runnable r) {
        lock.lock();
        try {
            // Walks from newest to oldest; e.g. after posting A and then B the chain is A, B,
            // head, and B is found first.
            for (PostNode node = head.prev; node != null; node = node.prev) {
                if (node.runnable == r) {
                    return node.remove();
                }
            }
        } finally {
            lock.unlock();
        }
        return null;
    }

    private NodeRunnable enqueue(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        // the chained node holds the runnable strongly until it has run
        PostNode node = new PostNode(lock, r);
        head.insertBefore(node);
        return node.token;
    }

    static class NodeRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<PostNode> nodeRef;

        NodeRunnable(WeakReference<Runnable> runnableRef, WeakReference<PostNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // If the EventHandler and its chain are no longer reachable, both weak references may
            // be cleared and this call does nothing.
            Runnable runnable = runnableRef.get();
            PostNode node = nodeRef.get();
            if (node != null) {
                node.remove();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    static class PostNode {
        @Nullable
        PostNode prev;
        @Nullable
        PostNode next;

        public PostNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.token = new NodeRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        @NonNull
        final Runnable runnable;

        @NonNull
        Lock lock;

        @NonNull
        final NodeRunnable token;

        public NodeRunnable remove() {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = this.prev;
                }
                if (prev != null) {
                    prev.next = this.next;
                }
                // Clearing both links makes a repeated remove do nothing.
                next = prev = null;
            } finally {
                lock.unlock();
            }
            return token;
        }

        public void insertBefore(@NonNull PostNode node) {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = node;
                }
                node.prev = prev;
                prev = node;
                node.next = this;
            } finally {
                lock.unlock();
            }
        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            this.callbackRef = null;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (callbackRef == null) {
                return;
            }

            Handler.Callback callback = this.callbackRef.get();
            if (callback == null) {
                return;
            }

            callback.handleMessage(msg);
        }
    }
}

// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calls the registered listeners directly, on the thread that saved, updated or deleted the model.
 */
public class DirectModelNotifier implements ModelNotifier {

    private static DirectModelNotifier notifier;

    public static synchronized DirectModelNotifier get() {
        if (notifier == null) {
            notifier = new DirectModelNotifier();
        }
        return notifier;
    }

    public interface OnModelStateChangedListener<T> {
        void onModelChanged(T model, BaseModel.Action action);
    }

    public interface ModelChangedListener<T> extends OnModelStateChangedListener<T>, OnTableChangedListener {
    }

    private final Map<Class<?>, Set<OnModelStateChangedListener>> modelChangedListenerMap = new HashMap<>();
    private final Map<Class<?>, Set<OnTableChangedListener>> tableChangedListenerMap = new HashMap<>();

    protected DirectModelNotifier() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action) {
        List<OnModelStateChangedListener> listeners;
        synchronized (this) {
            Set<OnModelStateChangedListener> set = modelChangedListenerMap.get(adapter.getModelClass());
            if (set == null) {
                return;
            }
            // Listeners are copied while the lock is held and then called outside it. This lets a
            // callback register or unregister listeners on the same table safely, and the change
            // takes effect from the next notification. DBFlow's own notifier loops over its live
            // set instead.
            listeners = new ArrayList<>(set);
        }
        for (OnModelStateChangedListener listener : listeners) {
            listener.onModelChanged(model, action);
        }
    }

    @Override
    public <T> void notifyTableChanged(Class<T> table, BaseModel.Action action) {
        List<OnTableChangedListener> listeners;
        synchronized (this) {
            Set<OnTableChangedListener> set = tableChangedListenerMap.get(table);
            if (set == null) {
                return;
            }
            listeners = new ArrayList<>(set);
        }
        for (OnTableChangedListener listener : listeners) {
            listener.onTableChanged(table, action);
        }
    }

    /** Registers the listener for changes of single models and of the whole table. */
    public <T> void registerForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        registerForModelStateChanges(table, listener);
        registerForTableChanges(table, listener);
    }

    public synchronized <T> void registerForModelStateChanges(Class<T> table, OnModelStateChangedListener<T> listener) {
        Set<OnModelStateChangedListener> set = modelChangedListenerMap.get(table);
        if (set == null) {
            set = new LinkedHashSet<>();
            modelChangedListenerMap.put(table, set);
        }
        set.add(listener);
    }

    public synchronized <T> void registerForTableChanges(Class<T> table, OnTableChangedListener listener) {
        Set<OnTableChangedListener> set = tableChangedListenerMap.get(table);
        if (set == null) {
            set = new LinkedHashSet<>();
            tableChangedListenerMap.put(table, set);
        }
        set.add(listener);
    }

    public <T> void unregisterForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        unregisterForModelStateChanges(table, listener);
        unregisterForTableChanges(table, listener);
    }

    public synchronized <T> void unregisterForModelStateChanges(Class<T> table, OnModelStateChangedListener<T> listener) {
        Set<OnModelStateChangedListener> set = modelChangedListenerMap.get(table);
        if (set != null) {
            set.remove(listener);
        }
    }

    public synchronized <T> void unregisterForTableChanges(Class<T> table, OnTableChangedListener listener) {
        Set<OnTableChangedListener> set = tableChangedListenerMap.get(table);
        if (set != null) {
            set.remove(listener);
        }
    }
}

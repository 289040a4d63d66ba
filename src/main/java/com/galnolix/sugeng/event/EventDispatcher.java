/*
 * Routes app events through one process-wide EventBus, the library's default instance, held by a
 * lazily created singleton. Subscribers are registered and unregistered behind guards that make
 * repeat calls do nothing, and when the dispatcher observes a lifecycle these calls run on create
 * and on destroy. post drops null messages.
 */
package com.galnolix.sugeng.event;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import org.greenrobot.eventbus.EventBus;

public class EventDispatcher implements LifecycleObserver {

    private static EventDispatcher instance = null;
    private final EventBus eventBus;

    private EventDispatcher(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher(EventBus.getDefault());
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void register(Object subScriber) {
        // EventBus throws on a second registration of the same subscriber, so the isRegistered
        // check makes calling register twice harmless.
        if (subScriber != null && !eventBus.isRegistered(subScriber)) {
            eventBus.register(subScriber);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregister(Object subScriber) {
        if (subScriber != null && eventBus.isRegistered(subScriber)) {
            eventBus.unregister(subScriber);
        }
    }

    public <T> void post(EventMessage<T> message) {
        if (message != null) {
            eventBus.post(message);
        }
    }

    public void removeStickyEvent(Object event) {
        eventBus.removeStickyEvent(event);
    }
}

package com.galnolix.sugeng.event;

/**
 * A message posted through {@link EventDispatcher}: a code naming the event (e.g. 1 login, 2 logout)
 * and its data.
 */
public class EventMessage<T> {

    public int code;

    /**
     * Optional sub-kind of the event; 0 when unset.
     */
    public int type;

    public T data;

    /**
     * code and type stay 0 and data null until set.
     */
    public EventMessage() {
    }

    /**
     * type stays 0, i.e. unset.
     */
    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public EventMessage(int code, int type, T data) {
        this.code = code;
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return "EventMessage{code=" + code + ", type=" + type + ", data=" + data + '}';
    }
}

// Part of the NIM SDK stand-in (see README): the observers registered with the observer services,
// kept under "{ObserverService}.{observeMethod}", e.g. "MsgServiceObserve.observeReceiveMessage".
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Events {
    private static final Map<String, List<Observer<?>>> observers = new HashMap<>();

    private Events() {
    }

    public static synchronized void observe(String key, Observer<?> observer, boolean register) {
        List<Observer<?>> list = observers.computeIfAbsent(key, k -> new ArrayList<>());
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    @SuppressWarnings("unchecked")
    public static void emit(String key, Object event) {
        List<Observer<?>> list;
        synchronized (Events.class) {
            list = new ArrayList<>(observers.getOrDefault(key, new ArrayList<>()));
        }
        // Observers are called synchronously on the emitting thread, in registration order,
        // whereas the NIM SDK delivers observer callbacks on the main thread.
        for (Observer<?> observer : list) {
            ((Observer<Object>) observer).onEvent(event);
        }
    }
}

// Part of the NIM SDK stand-in (see README): event subscriptions, kept per subscriber, event type
// and publisher with their expiry, and the latest event of each publisher and type.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EventSubscribeServiceImpl implements EventSubscribeService {
    private static final int CLIENT_ANDROID = 1;
    private static final Map<String, Map<Integer, Map<String, EventSubscribeResult>>> subscriptions = new HashMap<>();
    private static final Map<String, Map<Integer, Event>> latest = new HashMap<>();

    /** The subscriber's live subscriptions of a type, by publisher (expired ones dropped). */
    private static Map<String, EventSubscribeResult> subscribed(String subscriber, int type) {
        Map<String, EventSubscribeResult> map = subscriptions.computeIfAbsent(subscriber, k -> new HashMap<>())
                .computeIfAbsent(type, k -> new HashMap<>());
        long now = System.currentTimeMillis();
        map.values().removeIf(s -> s.getTime() + s.getExpiry() * 1000 <= now);
        return map;
    }

    @Override
    public synchronized InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        if (request.getExpiry() <= 0 || request.getPublishers() == null || request.getPublishers().isEmpty()) {
            return Calls.failed(414);
        }
        List<String> failed = new ArrayList<>();
        List<Event> current = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String publisher : request.getPublishers()) {
            if (publisher == null || publisher.trim().isEmpty()) {
                failed.add(publisher);
                continue;
            }
            subscribed(Sdk.account, request.getEventType()).put(publisher,
                    new EventSubscribeResult(request.getEventType(), request.getExpiry(), now, publisher));
            Event event = latest.getOrDefault(publisher, Collections.emptyMap()).get(request.getEventType());
            if (event != null && (event.getExpiry() <= 0 || event.getPublishTime() + event.getExpiry() * 1000 > now)) {
                current.add(event);
            }
        }
        if (request.isSyncCurrentValue() && !current.isEmpty()) {
            Events.emit("EventSubscribeServiceObserver.observeEventChanged", current);
        }
        return Calls.success(failed);
    }

    @Override
    public synchronized InvocationFuture<List<String>> unSubscribeEvent(EventSubscribeRequest request) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        if (request.getPublishers() == null) {
            return Calls.failed(414);
        }
        List<String> failed = new ArrayList<>();
        for (String publisher : request.getPublishers()) {
            if (subscribed(Sdk.account, request.getEventType()).remove(publisher) == null) {
                failed.add(publisher);
            }
        }
        return Calls.success(failed);
    }

    @Override
    public synchronized InvocationFuture<Void> batchUnSubscribeEvent(EventSubscribeRequest request) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        subscribed(Sdk.account, request.getEventType()).clear();
        return Calls.success(null);
    }

    /** Only the account logged in here is online on this device, so only it can be notified. */
    @Override
    public synchronized InvocationFuture<Event> publishEvent(Event event) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        event.setPublished(UUID.randomUUID().toString(), Sdk.account, System.currentTimeMillis(), CLIENT_ANDROID);
        latest.computeIfAbsent(Sdk.account, k -> new HashMap<>()).put(event.getEventType(), event);
        if (subscribed(Sdk.account, event.getEventType()).containsKey(Sdk.account)) {
            Events.emit("EventSubscribeServiceObserver.observeEventChanged", Collections.singletonList(event));
        }
        return Calls.success(event);
    }

    /** The live subscriptions of the request's type, of its publishers when it names any. */
    @Override
    public synchronized InvocationFuture<List<EventSubscribeResult>> querySubscribeEvent(EventSubscribeRequest request) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        List<EventSubscribeResult> results = new ArrayList<>();
        for (EventSubscribeResult s : subscribed(Sdk.account, request.getEventType()).values()) {
            if (request.getPublishers() == null || request.getPublishers().contains(s.getPublisherAccount())) {
                results.add(s);
            }
        }
        return Calls.success(results);
    }
}

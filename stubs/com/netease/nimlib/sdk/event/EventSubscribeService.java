// Stand-in for the NIM SDK's event subscription service (see README).
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

import java.util.List;

public interface EventSubscribeService {
    /** Answers the publishers that could not be subscribed. */
    InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request);

    /** Answers the publishers that could not be unsubscribed. */
    InvocationFuture<List<String>> unSubscribeEvent(EventSubscribeRequest request);

    /** Removes every subscription of the request's event type. */
    InvocationFuture<Void> batchUnSubscribeEvent(EventSubscribeRequest request);

    InvocationFuture<Event> publishEvent(Event event);

    InvocationFuture<List<EventSubscribeResult>> querySubscribeEvent(EventSubscribeRequest request);
}

/*
 * Converts events, subscription requests and subscription results between string-keyed maps and
 * the SDK model classes. fromMap and requestFromMap read optional keys and either fall back to
 * defaults or leave fields unset. The methods producing maps copy each getter into a new HashMap.
 * Only the map-reading direction checks for a null argument, and the class holds no state beyond
 * its lazily created shared instance.
 */
package com.lanravik.nim_plugin;

import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件辅助类
 */
public class EventUtils {

    private static EventUtils instance;

    /**
     * Creates the shared instance on first use; the check is repeated inside the lock so that
     * concurrent first calls build only one.
     */
    static EventUtils getInstance() {
        if (null == instance) {
            synchronized (EventUtils.class) {
                if (null == instance) {
                    instance = new EventUtils();
                }
            }
        }
        return instance;
    }

    public Map<String, Object> toMap(Event event) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventId", event.getEventId());
        map.put("broadcastOnlineOnly", event.isBroadcastOnlineOnly());
        map.put("syncSelfEnable", event.isSyncSelfEnable());
        map.put("config", event.getConfig());
        map.put("publisherAccount", event.getPublisherAccount());
        map.put("publishTime", event.getPublishTime());
        map.put("publisherClientType", event.getPublisherClientType());
        map.put("multiClientConfig", event.getMultiClientConfig());
        map.put("nimConfig", event.getNimConfig());
        map.put("eventType", event.getEventType());
        map.put("eventValue", event.getEventValue());
        map.put("expiry", event.getExpiry());
        return map;
    }

    /**
     * eventType and eventValue default to 0 and expiry to 0L when missing, so the Event
     * constructor always receives non-null values. The three optional settings are applied
     * afterwards, and only when present.
     */
    public Event fromMap(Map<String, Object> data) {
        if (null == data) {
            return null;
        }
        Integer eventType = (Integer) data.get("eventType");
        if (null == eventType) {
            eventType = 0;
        }
        Integer eventValue = (Integer) data.get("eventValue");
        if (null == eventValue) {
            eventValue = 0;
        }
        Long expiry = getLongValue(data, "expiry");

        Event event = new Event(eventType, eventValue, expiry);

        // 可选项
        Boolean broadcastOnlineOnly = (Boolean) data.get("broadcastOnlineOnly");
        Boolean syncSelfEnable = (Boolean) data.get("syncSelfEnable");
        String config = (String) data.get("config");

        if (null != broadcastOnlineOnly) {
            event.setBroadcastOnlineOnly(broadcastOnlineOnly);
        }
        if (null != syncSelfEnable) {
            event.setSyncSelfEnable(syncSelfEnable);
        }
        if (null != config) {
            event.setConfig(config);
        }

        return event;
    }

    /**
     * Accepts the number as either Integer or Long: an Integer such as 3600 is widened to 3600L
     * through its string form, and a missing key gives 0L. Any other type, for instance a Double,
     * fails at the Long cast.
     */
    private Long getLongValue(Map<String, Object> data, String key) {
        if (data.get(key) == null) {
            return 0L;
        }
        if (data.get(key) instanceof Integer) {
            return Long.valueOf(String.valueOf(data.get(key)));
        }
        return (Long) data.get(key);
    }

    // 请求

    EventSubscribeRequest requestFromMap(Map<String, Object> data) {
        // Unlike fromMap, this method needs expiry as an Integer, so a Long under that key fails
        // the cast. Keys left unset keep the request's defaults.
        if (null == data) {
            return null;
        }
        EventSubscribeRequest request = new EventSubscribeRequest();
        Integer eventType = (Integer) data.get("eventType");
        Integer expiry = (Integer) data.get("expiry");
        Boolean syncCurrentValue = (Boolean) data.get("syncCurrentValue");
        List<String> publishers = (List<String>) data.get("publishers");

        if (null != eventType) {
            request.setEventType(eventType);
        }
        if (null != expiry) {
            request.setExpiry(expiry.intValue());
        }
        if (null != syncCurrentValue) {
            request.setSyncCurrentValue(syncCurrentValue);
        }
        if (null != publishers) {
            request.setPublishers(publishers);
        }

        return request;
    }

    /**
     * Neither this method nor resultToMap checks for null, so a null argument throws on the first
     * getter.
     */
    Map<String, Object> requestToMap(EventSubscribeRequest request) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventType", request.getEventType());
        map.put("expiry", request.getExpiry());
        map.put("syncCurrentValue", request.isSyncCurrentValue());
        map.put("publishers", request.getPublishers());

        return map;
    }

    Map<String, Object> resultToMap(EventSubscribeResult result) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventType", result.getEventType());
        map.put("expiry", result.getExpiry());
        map.put("time", result.getTime());
        map.put("publisherAccount", result.getPublisherAccount());

        return map;
    }

}

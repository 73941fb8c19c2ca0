// Stand-in for the NIM SDK's published event (see README).
package com.netease.nimlib.sdk.event.model;

public class Event {
    private final int eventType;
    private final int eventValue;
    private final long expiry;
    private boolean broadcastOnlineOnly = true;
    private boolean syncSelfEnable;
    private String config;
    private String eventId;
    private String publisherAccount;
    private long publishTime;
    private int publisherClientType;
    private String multiClientConfig;
    private String nimConfig;

    /** expiry in seconds. */
    public Event(int eventType, int eventValue, long expiry) {
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.expiry = expiry;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventValue() {
        return eventValue;
    }

    public long getExpiry() {
        return expiry;
    }

    public boolean isBroadcastOnlineOnly() {
        return broadcastOnlineOnly;
    }

    public void setBroadcastOnlineOnly(boolean broadcastOnlineOnly) {
        this.broadcastOnlineOnly = broadcastOnlineOnly;
    }

    public boolean isSyncSelfEnable() {
        return syncSelfEnable;
    }

    public void setSyncSelfEnable(boolean syncSelfEnable) {
        this.syncSelfEnable = syncSelfEnable;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getEventId() {
        return eventId;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getPublisherClientType() {
        return publisherClientType;
    }

    /** Set by the stand-in when the event is published. */
    public void setPublished(String eventId, String publisherAccount, long publishTime, int clientType) {
        this.eventId = eventId;
        this.publisherAccount = publisherAccount;
        this.publishTime = publishTime;
        this.publisherClientType = clientType;
    }

    public String getMultiClientConfig() {
        return multiClientConfig;
    }

    public String getNimConfig() {
        return nimConfig;
    }
}

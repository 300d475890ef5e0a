// Stand-in for the NetEase IM SDK's EventSubscribeRequest: which event of which accounts, for how long (seconds).
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;
import java.util.List;

public class EventSubscribeRequest implements Serializable {
    private int eventType;
    private long expiry;
    private boolean syncCurrentValue;
    private List<String> publishers;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public boolean isSyncCurrentValue() {
        return syncCurrentValue;
    }

    public void setSyncCurrentValue(boolean syncCurrentValue) {
        this.syncCurrentValue = syncCurrentValue;
    }

    public List<String> getPublishers() {
        return publishers;
    }

    public void setPublishers(List<String> publishers) {
        this.publishers = publishers;
    }
}

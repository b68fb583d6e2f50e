/*
 * Stand-in for the event-tracking SDK's trace event bean (com.vivo.vcode.bean.TraceEvent), which no
 * registry serves: one event with its module, id, parameters and the time it was made.
 */
package com.vivo.vcode.bean;

import java.util.Map;

public class TraceEvent {
    private String moduleId;
    private final String eventId;
    private final Map<String, String> params;
    private final long eventTime = System.currentTimeMillis();

    public TraceEvent(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public long getEventTime() {
        return eventTime;
    }

    @Override
    public String toString() {
        return "TraceEvent{moduleId=" + moduleId + ", eventId=" + eventId + ", params=" + params + "}";
    }
}

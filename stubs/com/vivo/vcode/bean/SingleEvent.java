/*
 * Stand-in for the event-tracking SDK's single event bean (com.vivo.vcode.bean.SingleEvent), which no
 * registry serves: one event with its module, id, start time, duration and parameters.
 */
package com.vivo.vcode.bean;

import java.util.Map;

public class SingleEvent {
    private String moduleId;
    private final String eventId;
    private final long startTime;
    private final long duration;
    private final Map<String, String> params;

    /** An event of the calling app's own module (filled in by Tracker). */
    public SingleEvent(String eventId, long startTime, long duration, Map<String, String> params) {
        this(null, eventId, startTime, duration, params);
    }

    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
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

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "SingleEvent{moduleId=" + moduleId + ", eventId=" + eventId + ", startTime=" + startTime
                + ", duration=" + duration + ", params=" + params + "}";
    }
}

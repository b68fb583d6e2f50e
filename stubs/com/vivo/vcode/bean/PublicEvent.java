/*
 * Stand-in for the event-tracking SDK's public event bean (com.vivo.vcode.bean.PublicEvent), which no
 * registry serves: an event with parameters and control values, sent on as a single event.
 */
package com.vivo.vcode.bean;

import java.util.Map;

public class PublicEvent {
    private String moduleId;
    private final String eventId;
    private final Map<String, String> params;
    private final Map<String, String> control;

    public PublicEvent(String moduleId, String eventId, Map<String, String> params, Map<String, String> control) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.params = params;
        this.control = control;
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

    public Map<String, String> getControl() {
        return control;
    }

    @Override
    public String toString() {
        return "PublicEvent{moduleId=" + moduleId + ", eventId=" + eventId + ", params=" + params + "}";
    }
}

/*
 * Stand-in for the event-tracking SDK's file data event bean (com.vivo.vcode.bean.DataEvent), which no
 * registry serves: a named block of bytes sent under a module and event id.
 */
package com.vivo.vcode.bean;

public class DataEvent {
    private String moduleId;
    private final String eventId;
    private final String fileName;
    private final byte[] data;

    public DataEvent(String moduleId, String eventId, String fileName, byte[] data) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.fileName = fileName;
        this.data = data;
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

    public String getFileName() {
        return fileName;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DataEvent{moduleId=" + moduleId + ", eventId=" + eventId + ", fileName=" + fileName
                + ", size=" + (data == null ? 0 : data.length) + "}";
    }
}

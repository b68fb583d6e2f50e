/*
 * Holds one stored event whose type is always "single", with string, count, size and time fields
 * behind plain getters and setters that do no checks. rid and eventTime are inherited fields that
 * the constructors and the event-time accessors use directly.
 */
package app.singledb;

import ids.VersionInfoHelper;

public final class SingleDbRecord extends com.vivo.vcodeimpl.db.interf.b_2 {
    protected String versionInfo;
    private String ms;
    private int netLimit;
    private String no;
    private long size;
    private long startTime;
    private String info;

    public SingleDbRecord() {
        super();
        // The no-argument form gives each new record a fresh rid from VersionInfoHelper. The other
        // constructor keeps whatever rid the caller passes, including null.
        this.rid = VersionInfoHelper.newRid();
    }

    public SingleDbRecord(String rid) {
        this.rid = rid;
    }

    public final String getInfo() {
        return this.info;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    @Override
    public final long getEventTime() {
        return this.eventTime;
    }

    public final String getMs() {
        return this.ms;
    }

    public final int getNetLimit() {
        return this.netLimit;
    }

    public final String getNo() {
        return this.no;
    }

    public final long getSize() {
        return this.size;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public final String getType() {
        // This is a constant type tag, so every instance returns the same value whatever its
        // fields hold.
        return "single";
    }

    public final String getVersionInfo() {
        return this.versionInfo;
    }

    @Override
    public final void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public final void setMs(String ms) {
        this.ms = ms;
    }

    public final void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public final void setNo(String no) {
        this.no = no;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}

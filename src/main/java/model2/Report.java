/*
 * Mutable record of one report entry holding a name, path, summary, detail and two int codes, type
 * and state, each set through a setter and read back unchanged.
 */
package model2;

public final class Report {
    private String detail;
    private String name;
    private String path;
    private int state;
    private String summary;
    private int type;

    public final int getType() {
        return this.type;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getName() {
        return this.name;
    }

    public final int getState() {
        return this.state;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setDetail(String newDetail) {
        this.detail = newDetail;
    }

    public final void setType(int newType) {
        this.type = newType;
    }

    public final void setSummary(String newSummary) {
        this.summary = newSummary;
    }

    public final void setName(String newName) {
        this.name = newName;
    }

    /**
     * Takes no argument: state can only move from its default 0 to 1, and no setter sets it back.
     */
    public final void setState() {
        this.state = 1;
    }

    public final void setPath(String newPath) {
        this.path = newPath;
    }
}

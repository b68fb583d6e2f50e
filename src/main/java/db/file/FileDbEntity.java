/*
 * Holds one stored file record: its file id, target url, retry count and parameter map, alongside
 * the id, module, event and time fields inherited from the base entity; getType labels every
 * instance as "file".
 */
package db.file;

import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbEntity;

import java.util.Map;

public final class FileDbEntity extends BaseDbEntity {

    /**
     * Starts at zero for a new entity, since only the setter changes it.
     */
    private int retryTimes;
    private String fileId;
    private String url;
    private Map<String, String> params;

    @Override
    public String getType() {
        return "file";
    }

    public String getFileId() {
        return fileId;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public FileDbEntity() {

    }

    /**
     * Sets only the inherited rid; every other field keeps its default until a setter runs.
     */
    public FileDbEntity(String rid){
        this.rid = rid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in this entity.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return StringUtil.concat(
                "FileDbEntity{",
                "id=", id,
                ", moduleId='", moduleId,
                ", eventId='", eventId,
                ", startTime='", eventTime,
                ", fileId=", fileId,
                ", retryTimes=", retryTimes,
                ", url=", url,
                ", mParams =", params,
                '}');
    }
}

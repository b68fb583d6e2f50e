/*
 * Stand-in for the cloud backup SDK's data summary of one module
 * (com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo), which no registry serves: what the
 * cloud keeps with a backup (item count, size, attachments, version info) and hands back on restore.
 */
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class DataSummaryInfo {
    private final int moduleId;
    private final boolean hasAttachment;
    private final int dataCount;
    private final long dataSize;
    private final DataCompatInfo dataCompatInfo;

    DataSummaryInfo(Builder builder) {
        moduleId = builder.moduleId;
        hasAttachment = builder.hasAttachment;
        dataCount = builder.dataCount;
        dataSize = builder.dataSize;
        dataCompatInfo = builder.dataCompatInfo;
    }

    @Override
    public String toString() {
        return "DataSummaryInfo{moduleId=" + moduleId + ", hasAttachment=" + hasAttachment + ", dataCount=" + dataCount
                + ", dataSize=" + dataSize + "}";
    }

    /** The number of items the cloud shows for the backup. */
    public int getDataCount() {
        return dataCount;
    }

    public DataCompatInfo getDataCompatInfo() {
        return dataCompatInfo;
    }

    public static class Builder {
        int moduleId;
        boolean hasAttachment;
        int dataCount;
        long dataSize;
        DataCompatInfo dataCompatInfo;

        public Builder setModuleId(int moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        public Builder setHasAttachment(boolean hasAttachment) {
            this.hasAttachment = hasAttachment;
            return this;
        }

        public Builder setDataCount(int dataCount) {
            this.dataCount = dataCount;
            return this;
        }

        public Builder setDataSize(long dataSize) {
            this.dataSize = dataSize;
            return this;
        }

        public Builder setDataCompatInfo(DataCompatInfo dataCompatInfo) {
            this.dataCompatInfo = dataCompatInfo;
            return this;
        }

        public DataSummaryInfo build() {
            return new DataSummaryInfo(this);
        }
    }
}

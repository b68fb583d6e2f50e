/*
 * Stand-in for the cloud backup SDK's data version info
 * (com.evmerel.cloud.backupsdk.commondatabean.data.DataCompatInfo), which no registry serves: the version of
 * the data's format, and the lowest app data version that can read it on restore.
 */
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class DataCompatInfo {
    private final int resolveVersion;
    private final int minRsvVerWhenRestore;

    DataCompatInfo(Builder builder) {
        resolveVersion = builder.resolveVersion;
        minRsvVerWhenRestore = builder.minRsvVerWhenRestore;
    }

    public int getMinRsvVerWhenRestore() {
        return minRsvVerWhenRestore;
    }

    public static class Builder {
        int resolveVersion;
        int minRsvVerWhenRestore;

        public Builder setResolveVersion(int resolveVersion) {
            this.resolveVersion = resolveVersion;
            return this;
        }

        public Builder setMinRsvVerWhenRestore(int minRsvVerWhenRestore) {
            this.minRsvVerWhenRestore = minRsvVerWhenRestore;
            return this;
        }

        public DataCompatInfo build() {
            return new DataCompatInfo(this);
        }
    }
}

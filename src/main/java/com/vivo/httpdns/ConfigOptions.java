/*
 * Immutable options built through Builder: a bit mask of sensitive-data flags, a package name and
 * the collector that receives monitoring events, read back through getters and the two flag tests.
 */
package com.vivo.httpdns;

import com.vivo.httpdns.collector.DefaultCollector;

public class ConfigOptions {

    @SdkVisible
    public interface Flag {
        /**
         * Bit values for setSensitiveFlag, combined with OR; for example MASK_NET_IP |
         * MASK_NET_NAME is 3 and makes both tests true, while MAK_ALL sets all low 16 bits.
         */
        int MASK_NONE = 0;
        int MASK_NET_IP = 1;
        int MASK_NET_NAME = 2;
        int MAK_ALL = 0xFFFF;
    }

    protected int flags;

    private final BaseCollector collector;

    private final String packageName;

    public ConfigOptions(Builder builder) {
        flags = builder.flag;
        packageName = builder.packageName;
        collector = builder.collector;
    }

    private boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    public BaseCollector getCollector() {
        return collector;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isNetIpEnabled() {
        return hasFlag(flags, Flag.MASK_NET_IP);
    }

    public boolean isNetNameEnabled() {
        return hasFlag(flags, Flag.MASK_NET_NAME);
    }

    @SdkVisible
    public static final class Builder {

        private int flag;

        private String packageName;

        /**
         * Together with a flag of 0, this default means an untouched builder reports through
         * DefaultCollector with both flag tests false.
         */
        private BaseCollector collector = new DefaultCollector();

        public Builder() {
        }

        public Builder setSensitiveFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setCollector(BaseCollector collector) {
            this.collector = collector;
            return this;
        }

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }
}

/*
 * Holds one key's scene record: scan count, location, and ARP and DNS counters with their last
 * times, as stored by the DAO. Records order by scan count, which drives the ranking in the top
 * lists.
 */
package com.vivo.safecenter.torrilix.scene;

public final class WifiSceneInfo implements Comparable {
    /**
     * 1 代表家，2 代表单位
     */
    public enum SceneLocation {
        Home(1),
        Company(2),
        Unknown(3);

        private int value;

        SceneLocation(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }


        /**
         * Any value other than 1 or 2, including 0 from a missing column, maps to Unknown, so
         * Unknown's own value 3 round-trips as well.
         */
        public static SceneLocation fromValue(int value) {
            if (value == 1) {
                return Home;
            } else if (value == 2) {
                return Company;
            } else {
                return Unknown;
            }
        }
    }

    private String key;
    private int scanCount;
    /**
     * New records start as Unknown and are stamped with their creation time until a caller sets
     * otherwise.
     */
    private SceneLocation sceneLocation = SceneLocation.Unknown;
    private long lastScanTime = System.currentTimeMillis();
    private long lastArpTime;
    /**
     * Counts attack days as maintained by SceneManager (reset to 1 after a gap, 0 on a clean
     * result).
     */
    private long arpCount;
    private long dnsCount;
    private long lastDnsTime;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final int getScanCount() {
        return scanCount;
    }

    public final void incrementScanCount() {
        scanCount++;
    }

    public final long getArpCount() {
        return arpCount;
    }

    public final void incrementArpCount() {
        arpCount++;
    }

    public final long getDnsCount() {
        return dnsCount;
    }

    public final void setDnsCount(long dnsCount) {
        this.dnsCount = dnsCount;
    }

    public final long getLastArpTime() {
        return lastArpTime;
    }

    public final void setLastArpTime(long lastArpTime) {
        this.lastArpTime = lastArpTime;
    }

    public final long getLastDnsTime() {
        return lastDnsTime;
    }

    public final void setLastDnsTime(long lastDnsTime) {
        this.lastDnsTime = lastDnsTime;
    }

    public final void setArpCount(long arpCount) {
        this.arpCount = arpCount;
    }

    public final void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public final SceneLocation getSceneLocation() {
        return sceneLocation;
    }

    public final void setSceneLocation(SceneLocation sceneLocation) {
        this.sceneLocation = sceneLocation;
    }

    public final long getLastScanTime() {
        return lastScanTime;
    }

    public final void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    /**
     * Compares scan counts against another record or a bare Integer; any other argument, including
     * null, returns -1.
     */
    @Override
    public final int compareTo(Object o) {
        if (o instanceof WifiSceneInfo) {
            return Integer.compare(this.scanCount, ((WifiSceneInfo) o).scanCount);
        } else if (o instanceof Integer) {
            return Integer.compare(this.scanCount, ((Integer) o));
        } else {
            return -1;
        }
    }

    @Override
    public final String toString() {
        return "WifiSceneInfo{"
                + "mKey='" + key + '\''
                + ", mScanCount=" + scanCount
                + ", mSceneLocation=" + sceneLocation
                + ", mLastScanTime=" + lastScanTime
                + ", mLastArpTime=" + lastArpTime
                + ", mArpCount=" + arpCount
                + ", mLastDnsTime=" + lastDnsTime
                + ", mDnsCount=" + dnsCount
                + '}';
    }
}

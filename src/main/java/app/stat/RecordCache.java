/*
 * Process-wide singleton that keeps up to 100 DeviceUtils entries in insertion order, dropping the
 * oldest when full.
 */
package app.stat;

import app.device.helper.DeviceUtils;

import java.util.LinkedList;

public final class RecordCache {
    private static volatile RecordCache instance = null;
    private LinkedList<DeviceUtils> records = new LinkedList<>();

    public static RecordCache getInstance() {
        if (instance == null) {
            synchronized (RecordCache.class) {
                if (instance == null) {
                    instance = new RecordCache();
                }
            }
        }
        return instance;
    }

    public final synchronized void addRecord(int i, int id, Long l, Long l2, long sum) {
        // The oldest entry is dropped before the arguments are checked, so a rejected call made at
        // capacity still shrinks the list.
        if (this.records.size() == 100) {
            this.records.remove(0);
        }
        Long l3 = l;
        // A call is rejected when the start l is zero or negative, or when the end l2 is earlier
        // than l. A null l or l2 throws on unboxing.
        if (l3 <= 0 || l2 < l3) {
            return;
        }
        this.records.add(new DeviceUtils());
    }
}

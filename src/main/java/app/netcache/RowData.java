/*
 * Holds one result row as a map from column name to value, in insertion order. FindQuery fills it
 * with put(); callers read values back as text or as doubles.
 */
package app.netcache;

import android.text.TextUtils;

import app.device.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class RowData {

    private LinkedHashMap<String, Object> values;
    private ArrayList<String> keys;

    public RowData() {
        this.values = new LinkedHashMap<>();
        this.keys = new ArrayList<>();
    }

    /**
     * Turns the stored value into text and parses it as a double; a missing key parses the default
     * instead. For example, a stored "abc" fails to parse, is logged, and returns defVal.
     */
    public final double getDouble(String key, double defVal) {
        String value = String.valueOf(defVal);
        Object stored = this.values.get(key);
        if(stored != null) { value = String.valueOf(stored); }
        if (!TextUtils.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Throwable th) {
                DeviceUtils.logErrorThrowable("RowData", th);
            }
        }
        return defVal;
    }

    public final String getString(String key) {
        Object stored = this.values.get(key);
        // A missing key or a null value gives "" rather than null.
        return stored != null ? String.valueOf(stored) : "";
    }

    /**
     * A repeated key replaces the value in the map, but the keys list records it again.
     */
    public final void put(Object value, String key) {
        this.values.put(key, value);
        this.keys.add(key);
    }
}

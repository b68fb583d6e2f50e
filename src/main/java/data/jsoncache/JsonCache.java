/*
 * Keeps JSON objects in memory under string keys and holds the total byte size of their string
 * forms below a fixed limit by evicting the oldest keys first. entries holds the values,
 * totalBytes holds their summed sizes, and insertionOrder lists the keys from oldest to newest.
 * put and remove update all three together, so they stay consistent.
 */
package data.jsoncache;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Json数据临时缓存
 */
public final class JsonCache {
    // 缓存最大值
    private static final int MAX_SIZE = 1048576;
    // 缓存
    private final ConcurrentHashMap entries = new ConcurrentHashMap();
    /**
     * Sum of the byte lengths of each cached value's toString form, using the default charset; put
     * raises it and remove lowers it.
     */
    private final AtomicInteger totalBytes = new AtomicInteger();
    // 并发LinkedList
    private final List<String> insertionOrder = Collections.synchronizedList(new LinkedList());

    public final void put(String key, JSONObject value) {
        byte[] bytesCount = value.toString().getBytes();
        int size = bytesCount.length;
        // 缓存大小
        int currentTotalBytes = this.totalBytes.get();
        // 将要缓存的数据有效，则执行缓存逻辑
        boolean isEliminated = false;
        if (size < MAX_SIZE) {
            // Removing the old value first frees its bytes and its place in insertionOrder, so a
            // key that is put again moves to the newest end.
            remove(key);
            currentTotalBytes = this.totalBytes.get();
            // 若缓存空间不够，则移除前面缓存的数据，直到有足够的空间可缓存新内容
            while (currentTotalBytes + size > MAX_SIZE) {
                // 移除老数据，也就是第一个插入的数据，先进先出
                String obj = insertionOrder.remove(0);
                if (remove(obj) != null) {
                    // 总缓存大小
                    currentTotalBytes = totalBytes.get();
                }
            }
            // 存入缓存,并记录新缓存内容排序
            entries.put(key, value);
            // 缓存大小（原缓存大小 + 缓存大小）
            totalBytes.addAndGet(size);
            isEliminated = true;
        }

        if (isEliminated) {
            // 将新增的缓存内容排序进行记录
            insertionOrder.add(key);
        }
    }

    public final JSONObject remove(String key) {
        if (entries.get(key) != null) {
            insertionOrder.remove(key);
        }
        JSONObject value = (JSONObject) entries.remove(key);
        if (value != null) {
            int bytesCount = value.toString().getBytes().length;
            totalBytes.addAndGet(-bytesCount);
        }
        return value;
    }
}

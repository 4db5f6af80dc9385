/*
 * The LinkedHashMap runs in access order, so get moves an entry to the end, and after each put
 * removeEldestEntry drops the first entry once size exceeds maxSize. For example, with maxSize 2,
 * putting a, putting b, getting a and then putting c evicts b. Both methods are synchronized on
 * the cache.
 */
package org.calnelor.messenger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most maxSize entries, dropping the least recently used.
 */
public class LruCache<T> {
    private final int maxSize;
    private final LinkedHashMap<String, T> map;

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<String, T>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, T> eldest) {
                return size() > LruCache.this.maxSize;
            }
        };
    }

    public synchronized T get(String key) {
        return map.get(key);
    }

    public synchronized T put(String key, T value) {
        return map.put(key, value);
    }
}

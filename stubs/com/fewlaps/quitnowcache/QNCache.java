// Stand-in for com.fewlaps:quitnowcache, which is not served here.
package com.fewlaps.quitnowcache;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory cache whose entries each live for their own number of milliseconds. An expired
 * entry is neither contained nor returned.
 */
public class QNCache<T> {

    private final boolean caseSensitiveKeys;
    private final Map<String, Entry<T>> entries = new ConcurrentHashMap<>();

    QNCache(final boolean caseSensitiveKeys) {
        this.caseSensitiveKeys = caseSensitiveKeys;
    }

    public void set(final String key, final T value, final long keepAliveInMillis) {
        entries.put(effectiveKey(key), new Entry<>(value, System.currentTimeMillis() + keepAliveInMillis));
    }

    /**
     * Null when the key is absent or its entry has expired.
     */
    public T get(final String key) {
        final Entry<T> entry = entries.get(effectiveKey(key));
        if (entry == null || entry.isExpired()) {
            return null;
        }
        return entry.value;
    }

    public boolean contains(final String key) {
        return get(key) != null;
    }

    private String effectiveKey(final String key) {
        return caseSensitiveKeys ? key : key.toLowerCase(Locale.ROOT);
    }

    private static final class Entry<T> {
        private final T value;
        private final long expiresAt;

        Entry(final T value, final long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        boolean isExpired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }
}

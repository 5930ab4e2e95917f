// Stand-in for com.fewlaps:quitnowcache, which is not served here.
package com.fewlaps.quitnowcache;

/**
 * Builds a QNCache. Keys are case-sensitive unless told otherwise.
 */
public class QNCacheBuilder {

    private boolean caseSensitiveKeys = true;

    public QNCacheBuilder setCaseSensitiveKeys(final boolean caseSensitiveKeys) {
        this.caseSensitiveKeys = caseSensitiveKeys;
        return this;
    }

    public <T> QNCache<T> createQNCache() {
        return new QNCache<>(caseSensitiveKeys);
    }
}

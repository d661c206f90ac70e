// Stand-in for the cloudyway SDK's cache entry (not served by any registry).
package com.cloudyway.cache;

public class CacheEntry {
    private final byte[] data;

    CacheEntry(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

// Stand-in for the copied xUtils-style HTTP library: keeps reply texts by request for their expiry
// time; on for GET, off for POST until setEnabled says otherwise.
package com.sysaro.xutils.http;

import com.sysaro.xutils.http.client.HttpRequest.HttpMethod;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpCache {
    private static final int MAX_ENTRIES = 100;
    private static long defaultExpiryTime = 60 * 1000;

    private final Map<HttpMethod, Boolean> enabled = new EnumMap<HttpMethod, Boolean>(HttpMethod.class);
    /**
     * Entries are capped here at 100, with the least recently read dropped first; the library's
     * cache limits itself by the total length of the stored texts instead.
     */
    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public HttpCache() {
        enabled.put(HttpMethod.GET, true);
        enabled.put(HttpMethod.POST, false);
    }

    public static void setDefaultExpiryTime(long expiryMillis) {
        defaultExpiryTime = expiryMillis;
    }

    public static long getDefaultExpiryTime() {
        return defaultExpiryTime;
    }

    public synchronized void setEnabled(HttpMethod method, boolean on) {
        enabled.put(method, on);
    }

    synchronized boolean isEnabled(HttpMethod method) {
        return enabled.get(method);
    }

    synchronized String get(String key) {
        Entry entry = entries.get(key);
        if (entry != null && entry.until < System.currentTimeMillis()) {
            entries.remove(key);
            entry = null;
        }
        return entry == null ? null : entry.text;
    }

    synchronized void put(String key, String text, long expiryMillis) {
        entries.put(key, new Entry(text, System.currentTimeMillis() + expiryMillis));
    }

    private static class Entry {
        final String text;
        final long until;

        Entry(String text, long until) {
            this.text = text;
            this.until = until;
        }
    }
}

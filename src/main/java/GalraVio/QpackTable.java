package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A QPACK table (RFC 9204 section 3). The static table holds the 99 entries of RFC 9204 Appendix A
 * and never changes. A dynamic table holds inserted entries up to its capacity, evicting the
 * oldest first; its entries are addressed by absolute index (0 for the first entry ever inserted).
 */
class QpackTable {

    private static final String[][] STATIC_ENTRIES = {
        { ":authority", "" },
        { ":path", "/" },
        { "age", "0" },
        { "content-disposition", "" },
        { "content-length", "0" },
        { "cookie", "" },
        { "date", "" },
        { "etag", "" },
        { "if-modified-since", "" },
        { "if-none-match", "" },
        { "last-modified", "" },
        { "link", "" },
        { "location", "" },
        { "referer", "" },
        { "set-cookie", "" },
        { ":method", "CONNECT" },
        { ":method", "DELETE" },
        { ":method", "GET" },
        { ":method", "HEAD" },
        { ":method", "OPTIONS" },
        { ":method", "POST" },
        { ":method", "PUT" },
        { ":scheme", "http" },
        { ":scheme", "https" },
        { ":status", "103" },
        { ":status", "200" },
        { ":status", "304" },
        { ":status", "404" },
        { ":status", "503" },
        { "accept", "*/*" },
        { "accept", "application/dns-message" },
        { "accept-encoding", "gzip, deflate, br" },
        { "accept-ranges", "bytes" },
        { "access-control-allow-headers", "cache-control" },
        { "access-control-allow-headers", "content-type" },
        { "access-control-allow-origin", "*" },
        { "cache-control", "max-age=0" },
        { "cache-control", "max-age=2592000" },
        { "cache-control", "max-age=604800" },
        { "cache-control", "no-cache" },
        { "cache-control", "no-store" },
        { "cache-control", "public, max-age=31536000" },
        { "content-encoding", "br" },
        { "content-encoding", "gzip" },
        { "content-type", "application/dns-message" },
        { "content-type", "application/javascript" },
        { "content-type", "application/json" },
        { "content-type", "application/x-www-form-urlencoded" },
        { "content-type", "image/gif" },
        { "content-type", "image/jpeg" },
        { "content-type", "image/png" },
        { "content-type", "text/css" },
        { "content-type", "text/html; charset=utf-8" },
        { "content-type", "text/plain" },
        { "content-type", "text/plain;charset=utf-8" },
        { "range", "bytes=0-" },
        { "strict-transport-security", "max-age=31536000" },
        { "strict-transport-security", "max-age=31536000; includesubdomains" },
        { "strict-transport-security", "max-age=31536000; includesubdomains; preload" },
        { "vary", "accept-encoding" },
        { "vary", "origin" },
        { "x-content-type-options", "nosniff" },
        { "x-xss-protection", "1; mode=block" },
        { ":status", "100" },
        { ":status", "204" },
        { ":status", "206" },
        { ":status", "302" },
        { ":status", "400" },
        { ":status", "403" },
        { ":status", "421" },
        { ":status", "425" },
        { ":status", "500" },
        { "accept-language", "" },
        { "access-control-allow-credentials", "FALSE" },
        { "access-control-allow-credentials", "TRUE" },
        { "access-control-allow-headers", "*" },
        { "access-control-allow-methods", "get" },
        { "access-control-allow-methods", "get, post, options" },
        { "access-control-allow-methods", "options" },
        { "access-control-expose-headers", "content-length" },
        { "access-control-request-headers", "content-type" },
        { "access-control-request-method", "get" },
        { "access-control-request-method", "post" },
        { "alt-svc", "clear" },
        { "authorization", "" },
        { "content-security-policy", "script-src 'none'; object-src 'none'; base-uri 'none'" },
        { "early-data", "1" },
        { "expect-ct", "" },
        { "forwarded", "" },
        { "if-range", "" },
        { "origin", "" },
        { "purpose", "prefetch" },
        { "server", "" },
        { "timing-allow-origin", "*" },
        { "upgrade-insecure-requests", "1" },
        { "user-agent", "" },
        { "x-forwarded-for", "" },
        { "x-frame-options", "deny" },
        { "x-frame-options", "sameorigin" },
    };

    private final boolean dynamic;
    private final List<FieldLine> entries = new ArrayList<>();
    private long capacity;
    private long size;

    /** Number of entries ever inserted; the next insert gets this absolute index. */
    public long totalInserts;

    public QpackTable(boolean dynamic) {
        this.dynamic = dynamic;
        if (!dynamic) {
            for (String[] e : STATIC_ENTRIES) {
                entries.add(new FieldLine(e[0], e[1]));
            }
        }
    }

    /** Index of the entry with this name and value, or -1 (newest first in a dynamic table). */
    public int indexOf(String name, String value) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            int at = dynamic ? i : entries.size() - 1 - i;
            FieldLine f = entries.get(at);
            if (f.getName().equals(name) && f.getValue().equals(value)) {
                return at + dropped();
            }
        }
        return -1;
    }

    /** Index of an entry with this name, or -1 (newest first in a dynamic table). */
    public int indexOfName(String name) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            int at = dynamic ? i : entries.size() - 1 - i;
            if (entries.get(at).getName().equals(name)) {
                return at + dropped();
            }
        }
        return -1;
    }

    public boolean canInsert(String name, String value) {
        return dynamic && new FieldLine(name, value).size() <= capacity;
    }

    /** Inserts at the top of a dynamic table, evicting as needed; returns the absolute index. */
    public int insert(String name, String value) {
        FieldLine f = new FieldLine(name, value);
        if (!dynamic || f.size() > capacity) {
            throw new PacketException(513, "Entry of size " + f.size() + " does not fit a table of capacity " + capacity);
        }
        evict(capacity - f.size());
        entries.add(f);
        size += f.size();
        return (int) totalInserts++;
    }

    /** The entry at an absolute index; an evicted or unknown index is a decompression error. */
    public FieldLine getEntry(int index) {
        int at = index - dropped();
        if (at < 0 || at >= entries.size()) {
            throw new PacketException(512, "Invalid table index: " + index);
        }
        return entries.get(at);
    }

    public long getInsertCount() {
        return totalInserts;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
        evict(capacity);
    }

    private int dropped() {
        return dynamic ? (int) (totalInserts - entries.size()) : 0;
    }

    private void evict(long limit) {
        while (size > limit && !entries.isEmpty()) {
            size -= entries.remove(0).size();
        }
    }
}

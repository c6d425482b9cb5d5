/*
 * Holds the state of one request in public fields and can copy it field by field. It also keeps a
 * process-wide set of 64 guard flags in one static long, written under a lock. The guard bits of
 * guards 0 and 1 are read the other way round from the rest.
 */
package GalraVio;

import java.lang.management.ManagementFactory;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class RequestContext {
    public String sessionId;
    public boolean useCache = false;
    public ConnectionInfo connection;
    public String docId;
    public Stack pathStack = new Stack();
    public Hashtable params = new Hashtable();
    public Vector results = new Vector();
    public byte[] payload;
    public boolean isCompressed, isMultipart, isSecure, isRetry, isAsync, isEnabled = true, debugEnabled;
    public String requestName, objectName, recordKey, contentType, charset, errorMessage, url, username,
        password, companyId, endpoint, locale, timeZone, sessionToken, clientVersion, appName, userAgent, referrer,
        origin, requestId;
    /**
     * -1 is the default when no attempt count has been set.
     */
    public int maxAttempts = -1;
    /**
     * Writes to guardFlags, including those in the static block, take this lock.
     */
    private static final Object syncLock = new Object();
    /**
     * Holds one bit per guard, 0 to 63. While it is 0, every ordinary guard reads as set and
     * guards 0 and 1 read as clear.
     */
    private static long guardFlags = 0L;

    /**
     * Object fields such as connection, the params values and the results elements are shared with
     * src, not duplicated. The pathStack is pushed from bottom to top, so its order is kept.
     */
    public static RequestContext copy(RequestContext src) {
        RequestContext copy = new RequestContext();
        copy.sessionId = src.sessionId;
        copy.useCache = src.useCache;
        copy.connection = src.connection;
        copy.docId = src.docId;
        copy.requestName = src.requestName;
        copy.objectName = src.objectName;
        copy.recordKey = src.recordKey;
        copy.payload = ByteArrays.copy(src.payload);
        copy.isCompressed = src.isCompressed;
        copy.isMultipart = src.isMultipart;
        copy.contentType = src.contentType;
        copy.charset = src.charset;
        copy.isSecure = src.isSecure;
        copy.errorMessage = src.errorMessage;
        copy.isRetry = src.isRetry;
        copy.isAsync = src.isAsync;
        copy.isEnabled = src.isEnabled;
        copy.url = src.url;
        copy.username = src.username;
        copy.password = src.password;
        copy.companyId = src.companyId;
        copy.endpoint = src.endpoint;
        copy.locale = src.locale;
        copy.timeZone = src.timeZone;
        copy.sessionToken = src.sessionToken;
        copy.clientVersion = src.clientVersion;
        copy.appName = src.appName;
        copy.userAgent = src.userAgent;
        copy.referrer = src.referrer;
        copy.origin = src.origin;
        copy.requestId = src.requestId;
        copy.debugEnabled = src.debugEnabled;
        copy.maxAttempts = src.maxAttempts;
        for (int x = 0; x < src.pathStack.size(); x++)
            copy.pathStack.push(src.pathStack.get(x));
        Enumeration enu = src.params.keys();
        while (enu.hasMoreElements()) {
            Object key = enu.nextElement();
            copy.params.put(key, src.params.get(key));
        }
        copy.results.addAll(src.results);
        return copy;
    }

    public static void setGuard(int value, boolean set) {
        // A long has 64 bits, so higher guard numbers are ignored.
        if (value >= 64)
            return;
        synchronized (syncLock) {
            // For guard 5, set=true gives true^false, which clears bit 5 (read as set). For guard
            // 1, set=true gives true^true=false, which sets bit 1.
            if (set ^ isSpecialGuard(value))
                guardFlags &= ~(1L << value);
            else
                guardFlags |= (1L << value);
        }
    }

    public static boolean isGuardSet(int value) {
        if (value >= 64)
            return false;
        // With bit 5 at 0, this gives true^false, so guard 5 is set. With bit 1 at 0, it gives
        // true^true, so guard 1 is clear.
        return (((guardFlags >> value) & 1) == 0) ^ isSpecialGuard(value);
    }

    // guards 0 and 1 are stored with inverted bits
    private static boolean isSpecialGuard(int guard) {
        if (guard >= 64)
            return false;
        return guard == 1 || guard == 0;
    }

    static {
        synchronized (syncLock) {
            // Any Throwable here is swallowed, so loading the class never fails in this block.
            try {
                // guard 1 marks a JVM started with a JDWP debugger agent
                if (LookupUtils.contains(ManagementFactory.getRuntimeMXBean()
                    .getInputArguments().toString(), "-agentlib:jdwp", true))
                    setGuard(1, true);
                // Guards 10, 2 and 3 would read as set while their bits are 0. Passing false
                // writes 1 to their bits, so they read as clear.
                setGuard(10, false);
                setGuard(2, false);
                setGuard(3, false);
            } catch (Throwable t) { }
        }
    }
}

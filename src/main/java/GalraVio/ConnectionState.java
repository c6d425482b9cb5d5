/*
 * Holds one connection's flags, counters, timing and stream position in public fields that callers
 * read and write directly. getIsValid reports true only when the state is not closed and expiresAt
 * is positive. clone copies every field into a new instance of the runtime class. toTimestamp
 * divides a time value by 10000 and subtracts an offset that is computed once and cached.
 */
package GalraVio;

import java.io.InputStream;
import java.util.Date;

public class ConnectionState
{
    /**
     * Zero means computeEpochOffset has not filled this in yet.
     */
    private static long cachedEpochOffset = 0;

    public String  label = "";
    public int     priority = 0;
    public boolean closed = false;
    public long    expiresAt = 0;
    public boolean handshakeDone = false;
    public boolean ackPending = false;
    public int     retryCount = 0;
    public int     errorCode = 0;
    public boolean reset = false;
    public long    sentTime, lastSeen;
    public long    bytesSent, bytesReceived;
    public InputStream stream = null;
    public long    offset = 0;

    /**
     * Indicates whether the current instance is valid.
     */
    public boolean getIsValid()
    {
        return !this.closed && this.expiresAt > 0;
    }

    /**
     * Converts a time value to epoch time.
     * @param time The time value to convert.
     */
    public static long toTimestamp(long time)
    {
        long val = computeEpochOffset();
        // Example: with a cached offset of K, an input of 10000 * (K + 5) gives 5.
        time = ((time / 10000) - val);
        return time;
    }

    /**
     * Creates a clone of the current connection state.
     * @return A cloned instance of the connection state.
     */
    @Override
    public Object clone()
    {
        try
        {
            // newInstance on the runtime class makes a subclass clone to its own type, but only
            // the fields declared here are copied. The class needs an accessible no-argument
            // constructor, and any reflection failure is wrapped in PacketException.
            ConnectionState obj = (ConnectionState)this.getClass().newInstance();
            obj.closed = this.closed;
            obj.label = this.label;
            obj.priority = this.priority;
            obj.retryCount = this.retryCount;
            obj.handshakeDone = this.handshakeDone;
            obj.errorCode = this.errorCode;
            obj.ackPending = this.ackPending;
            obj.expiresAt = this.expiresAt;
            // Only the reference is copied, so the clone and the original read from the same
            // stream.
            obj.stream = this.stream;
            obj.bytesReceived = this.bytesReceived;
            obj.sentTime = this.sentTime;
            obj.lastSeen = this.lastSeen;
            obj.bytesSent = this.bytesSent;
            obj.reset = this.reset;
            obj.offset = this.offset;
            return obj;
        }
        catch (Exception ex)
        {
            throw new PacketException(ex);
        }
    }

    // Milliseconds between 1601-01-01 and 1970-01-01
    private static long computeEpochOffset()
    {
        // The value is computed on the first call and reused afterwards.
        if (cachedEpochOffset == 0)
        {
            Date date0 = new Date(1970, 0, 1);
            Date date1 = new Date(1601, 0, 1);
            cachedEpochOffset = date0.getTime() - date1.getTime() - (24 * 60 * 60 * 1000);
        }

        return cachedEpochOffset;
    }
}

package GalraVio;

/**
 * Keeps the largest size any tracked queue has reached.
 */
final class BufferTracker {
    private static int peak;

    private BufferTracker() {
    }

    public static synchronized void track(ByteQueue queue) {
        peak = Math.max(peak, queue.size());
    }
}

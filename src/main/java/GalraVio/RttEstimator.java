package GalraVio;

/**
 * Round-trip time estimate of RFC 9002 section 5, in milliseconds.
 */
class RttEstimator {
    /** RFC 9002 section 6.2.2: kInitialRtt. */
    static final long INITIAL_RTT = 333L;
    /** RFC 9002 section 6.1.2: kGranularity. */
    static final long GRANULARITY = 1L;

    private boolean hasSample;
    private double latestRtt;
    private double minRtt;
    private double smoothedRtt = INITIAL_RTT;
    private double rttVar = INITIAL_RTT / 2.0;

    /** The smoothed RTT in ms, 0 until the first sample arrives. */
    public int getRtt() {
        return hasSample ? (int) Math.round(smoothedRtt) : 0;
    }

    public double getLatestRtt() {
        return latestRtt;
    }

    public double getSmoothedRtt() {
        return smoothedRtt;
    }

    /** smoothed_rtt + max(4*rttvar, kGranularity) + maxAckDelay (RFC 9002 section 6.2.1). */
    public long getPtoDuration(long maxAckDelay) {
        return Math.round(smoothedRtt + Math.max(4.0 * rttVar, GRANULARITY)) + maxAckDelay;
    }

    /**
     * Takes an RTT sample; ackDelay is the peer's reported delay, already limited to max_ack_delay
     * by the caller once the handshake is confirmed (RFC 9002 section 5.3).
     */
    public void update(long sample, long ackDelay) {
        latestRtt = sample;
        if (!hasSample) {
            hasSample = true;
            minRtt = sample;
            smoothedRtt = sample;
            rttVar = sample / 2.0;
            return;
        }
        minRtt = Math.min(minRtt, sample);
        double adjusted = sample;
        if (sample >= minRtt + ackDelay) {
            adjusted = sample - ackDelay;
        }
        rttVar = 0.75 * rttVar + 0.25 * Math.abs(smoothedRtt - adjusted);
        smoothedRtt = 0.875 * smoothedRtt + 0.125 * adjusted;
    }
}

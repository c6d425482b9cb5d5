package GalraVio;

/**
 * A packet as loss detection records it (RFC 9002 Appendix A.1.1).
 */
class SentPacket {
    public long packetNumber;
    public boolean ackEliciting;
    public boolean inFlight;
    public int size;
    public long timeSent;

    public SentPacket(long packetNumber, boolean ackEliciting, boolean inFlight, int size) {
        this.packetNumber = packetNumber;
        this.ackEliciting = ackEliciting;
        this.inFlight = inFlight;
        this.size = size;
    }
}

package GalraVio;

/**
 * ACK frame (types 0x02, and 0x03 with ECN counts; RFC 9000 section 19.3). The ranges are kept as
 * [smallest, largest] pairs of packet numbers, largest range first. The packet number space the
 * frame arrived in is set by whoever received it; the space that processes the frame records
 * whether it acknowledged anything new.
 */
class AckFrame extends AsnElement {
    /** Default ack_delay_exponent (RFC 9000 section 18.2). */
    public static final int ACK_DELAY_EXPONENT = 3;

    public long largestAcknowledged;
    public long ackDelay;
    public long[][] ranges = new long[0][];
    public long ect0;
    public long ect1;
    public long ecnCe;

    private int spaceIndex = -1;
    private boolean newlyAcked;

    public int getSpaceIndex() {
        return spaceIndex;
    }

    public void setSpaceIndex(int space) {
        spaceIndex = space;
    }

    /** True when processing the frame acknowledged packets that were still outstanding. */
    public boolean requiresTimerUpdate() {
        return newlyAcked;
    }

    void setNewlyAcked(boolean value) {
        newlyAcked = value;
    }

    /** The ACK Delay field in milliseconds (microseconds scaled by 2^exponent). */
    public long getAckDelayMillis() {
        return (ackDelay << ACK_DELAY_EXPONENT) / 1000L;
    }

    public boolean contains(long packetNumber) {
        for (long[] r : ranges) {
            if (packetNumber >= r[0] && packetNumber <= r[1]) {
                return true;
            }
        }
        return false;
    }

    /** A range that runs below packet number 0 makes the frame invalid. */
    @Override
    public boolean isValid() {
        for (long[] r : ranges) {
            if (r[0] < 0) {
                return false;
            }
        }
        return ranges.length > 0;
    }

    @Override
    public void decodeBody(VarIntBuffer buffer) {
        largestAcknowledged = buffer.readVarIntNoWidth();
        ackDelay = buffer.readVarIntNoWidth();
        int count = (int) buffer.readVarIntNoWidth();
        ranges = new long[count + 1][];
        long largest = largestAcknowledged;
        long smallest = largest - buffer.readVarIntNoWidth();
        ranges[0] = new long[] { smallest, largest };
        for (int i = 1; i <= count; i++) {
            long gap = buffer.readVarIntNoWidth();
            largest = smallest - gap - 2;
            smallest = largest - buffer.readVarIntNoWidth();
            ranges[i] = new long[] { smallest, largest };
        }
        if (type == 0x03) {
            ect0 = buffer.readVarIntNoWidth();
            ect1 = buffer.readVarIntNoWidth();
            ecnCe = buffer.readVarIntNoWidth();
        }
    }

    @Override
    public void encodeBody(VarIntBuffer buffer) {
        buffer.writeVarInt(type);
        buffer.writeVarInt(largestAcknowledged);
        buffer.writeVarInt(ackDelay);
        buffer.writeVarInt(ranges.length - 1);
        buffer.writeVarInt(ranges[0][1] - ranges[0][0]);
        for (int i = 1; i < ranges.length; i++) {
            buffer.writeVarInt(ranges[i - 1][0] - ranges[i][1] - 2);
            buffer.writeVarInt(ranges[i][1] - ranges[i][0]);
        }
        if (type == 0x03) {
            buffer.writeVarInt(ect0);
            buffer.writeVarInt(ect1);
            buffer.writeVarInt(ecnCe);
        }
    }
}

package GalraVio;

import java.util.Vector;

/**
 * The loss-detection state of one packet number space (RFC 9002 Appendix A): the packets sent and
 * not yet acknowledged or declared lost, ordered by send time, and the space's timers.
 */
class PacketNumberSpace {
    /** RFC 9002 section 6.1.1: kPacketThreshold. */
    static final long PACKET_THRESHOLD = 3L;

    private final SendManager manager;
    private final SpaceEntry entry = new SpaceEntry();

    public TimedQueue sentPackets = new TimedQueue();
    public SentPacket lastSentPacket;
    public long timeOfLastAckEliciting;
    public long lossTime;

    public PacketNumberSpace(SendManager manager) {
        this.manager = manager;
    }

    public SpaceEntry getEntry() {
        return entry;
    }

    /** Records the packet; returns whether it counts as in flight (only those arm the timers). */
    public boolean onPacketSent(SentPacket packet, long now) {
        packet.timeSent = now;
        lastSentPacket = packet;
        entry.largestSent = Math.max(entry.largestSent, packet.packetNumber);
        sentPackets.put(now, packet);
        if (!packet.inFlight) {
            return false;
        }
        if (packet.ackEliciting) {
            timeOfLastAckEliciting = now;
        }
        return true;
    }

    /** RFC 9002 A.7 OnAckReceived, less the timer, which the SendManager sets. */
    public void onAckReceived(AckFrame frame) {
        long now = System.currentTimeMillis();
        entry.largestAcked = Math.max(entry.largestAcked, frame.largestAcknowledged);

        SentPacket largestNewlyAcked = null;
        boolean includesAckEliciting = false;
        LinkedNodes.Node node = sentPackets.head();
        while (node != null) {
            LinkedNodes.Node next = node.next;
            SentPacket p = (SentPacket) node.value;
            if (frame.contains(p.packetNumber)) {
                sentPackets.removeNode(node);
                includesAckEliciting |= p.ackEliciting;
                if (largestNewlyAcked == null || p.packetNumber > largestNewlyAcked.packetNumber) {
                    largestNewlyAcked = p;
                }
            }
            node = next;
        }
        frame.setNewlyAcked(largestNewlyAcked != null);
        if (largestNewlyAcked == null) {
            return;
        }

        if (largestNewlyAcked.packetNumber == frame.largestAcknowledged && includesAckEliciting) {
            long ackDelay = frame.getAckDelayMillis();
            if (manager.connection.isHandshakeConfirmed()) {
                ackDelay = Math.min(ackDelay, manager.connection.getPeerTransportParameters().maxAckDelay);
            }
            manager.rttEstimator.update(now - largestNewlyAcked.timeSent, ackDelay);
        }

        Vector lost = detectLostPackets();
        if (!lost.isEmpty()) {
            manager.connection.onPacketsLost(lost);
        }
    }

    /** RFC 9002 A.10 DetectAndRemoveLostPackets: removes and returns the packets now deemed lost. */
    public Vector detectLostPackets() {
        long now = System.currentTimeMillis();
        RttEstimator rtt = manager.rttEstimator;
        lossTime = 0;
        Vector lost = new Vector();
        long lossDelay = (long) Math.max(9.0 / 8.0 * Math.max(rtt.getLatestRtt(), rtt.getSmoothedRtt()), RttEstimator.GRANULARITY);
        long lostSendTime = now - lossDelay;

        LinkedNodes.Node node = sentPackets.head();
        while (node != null) {
            LinkedNodes.Node next = node.next;
            SentPacket p = (SentPacket) node.value;
            if (p.packetNumber <= entry.largestAcked) {
                if (p.timeSent <= lostSendTime || entry.largestAcked >= p.packetNumber + PACKET_THRESHOLD) {
                    sentPackets.removeNode(node);
                    lost.add(p);
                } else if (lossTime == 0) {
                    lossTime = p.timeSent + lossDelay;
                } else {
                    lossTime = Math.min(lossTime, p.timeSent + lossDelay);
                }
            }
            node = next;
        }
        return lost;
    }

    public boolean hasAckElicitingInFlight() {
        for (LinkedNodes.Node n = sentPackets.head(); n != null; n = n.next) {
            SentPacket p = (SentPacket) n.value;
            if (p.ackEliciting && p.inFlight) {
                return true;
            }
        }
        return false;
    }

    /** Removes and returns the packets sent at least delayms ago. */
    public Vector drainPackets(long delayms) {
        long limit = System.currentTimeMillis() - delayms;
        Vector out = new Vector();
        LinkedNodes.Node node = sentPackets.head();
        while (node != null && ((SentPacket) node.value).timeSent <= limit) {
            LinkedNodes.Node next = node.next;
            out.add(node.value);
            sentPackets.removeNode(node);
            node = next;
        }
        return out;
    }
}

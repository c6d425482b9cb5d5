package GalraVio;

import java.util.Vector;

/**
 * Drives loss detection and probe timeouts across the packet number spaces
 * Initial[0], Handshake[1] and Application Data[2].
 */
class SendManager
{
    /**
     * Indexed by space number: 0 Initial, 1 Handshake, 2 Application Data.
     */
    private PacketNumberSpace[] spaces = new PacketNumberSpace[3];

    // Deadline of the loss detection timer, 0 when no timer is armed
    long lossDetectionDeadline;

    public long lossTimeInitial;
    public long lossTimeHandshake;
    public long lossTimeAppData;

    QuicConnection connection = null;
    RttEstimator rttEstimator = null;

    int ptoCount = 0;

    public SendManager(QuicConnection connection)
    {
        this.connection = connection;
        // Requires the connection's RTT estimator to exist before this manager is constructed.
        this.rttEstimator = this.connection.getRttEstimator();

        this.spaces[0] = new PacketNumberSpace(this);
        this.spaces[1] = new PacketNumberSpace(this);
        this.spaces[2] = new PacketNumberSpace(this);
    }

    public void handleAck(AckFrame frame)
    {
        // Invalid frames and frames with a negative space index are dropped without re-arming the
        // timer.
        if (!frame.isValid() || frame.getSpaceIndex() < 0) return;
        this.spaces[frame.getSpaceIndex()].onAckReceived(frame);
        if (!frame.requiresTimerUpdate()) return;

        // The PTO backoff is reset on an acknowledgement (RFC 9002 A.7), only after the peer has
        // validated our address.
        if (this.connection.peerCompletedAddressValidation())
        {
            this.ptoCount = 0;
        }
        this.setLossDetectionTimer();
    }

    /**
     * Records a packet as sent in the given packet number space.
     */
    public void recordSent(int space, SentPacket packet, long nowms)
    {
        // When the space reports the packet as not recorded, the crypto context, PTO count and
        // timer are left as they are.
        if (!this.spaces[space].onPacketSent(packet, nowms)) return;

        this.connection.getCryptoContext().update(space, true, this.spaces[space].lastSentPacket);

        this.setLossDetectionTimer();
    }

    public SpaceEntry getSpace(int space)
    {
        return this.spaces[space].getEntry();
    }

    public void setLossDetectionTimer()
    {
        // Time threshold loss detection takes precedence
        long[] list = this.findEarliestLossTime();
        long earliestLossTime = list[0];

        // A pending loss time always wins over the PTO deadline.
        if (earliestLossTime != 0)
        {
            this.lossDetectionDeadline = earliestLossTime;
            if (this.connection.isLoggingEnabled()) this.logSendEvent("Update the LossDetectionTimer to "+this.lossDetectionDeadline+"(Time Threshold Loss Detection)");
            return;
        }

        // Nothing ack-eliciting in flight and the peer validated the address: no timer
        if (!this.hasAckElicitingInFlight() && this.connection.peerCompletedAddressValidation())
        {
            this.lossDetectionDeadline = 0;
            return;
        }

        // Otherwise use the PTO deadline
        list = this.findEarliestPtoTime();
        this.lossDetectionDeadline = list[0];

        if (this.connection.isLoggingEnabled()) this.logSendEvent("Update the LossDetectionTimer to "+this.lossDetectionDeadline+"(PTO count("+this.ptoCount+"))");
    }

    /**
     * Called when the loss detection timer expires.
     */
    public void onLossDetectionTimeout()
    {
        long[] list = this.findEarliestLossTime();
        long earliestLossTime = list[0];
        int pns = (int)list[1];

        if (earliestLossTime != 0)
        {
            // Time threshold loss detection: declare the packets of the earliest space lost
            Vector lossPackets = this.spaces[pns].detectLostPackets();
            // A nonzero loss time guarantees at least one lost packet, so an empty result is
            // treated as an internal error.
            if (lossPackets.size() == 0) throw new PacketException("BUG: lossPackets.size() == 0");

            this.connection.onPacketsLost(lossPackets);

            if (this.connection.isLoggingEnabled()) this.logSendEvent("Packets lost detected, Reason: Time threshold exceed.");

            this.setLossDetectionTimer();
            return;
        }

        if (!this.hasAckElicitingInFlight())
        {
            // This state should be unreachable, because setLossDetectionTimer disarms the timer in
            // this case.
            if (this.connection.peerCompletedAddressValidation()) throw new PacketException("BUG: peerCompletedAddressValidation");

            // With no ack-eliciting data in flight, this probe lets the peer make progress on
            // address validation.
            if (this.hasPendingHandshakeKeys())
            {
                // Send one packet in the Handshake space
                this.connection.sendProbe(1, false);
            }
            else
            {
                // Send one packet in the Initial space
                this.connection.sendProbe(0, false);
            }
        }

        // PTO: send probe packets in the space with the earliest PTO
        else
        {
            if (this.connection.isLoggingEnabled()) this.logSendEvent("PTO timeout, Try to send one/two more packets");
            list = this.findEarliestPtoTime();
            pns = (int)list[1];

            this.connection.sendProbe(pns, true);
        }

        // Each timeout doubles the next PTO duration through findEarliestPtoTime.
        this.ptoCount++;
        this.setLossDetectionTimer();
    }

    // Drops all state of a packet number space and returns the packets that were still tracked.
    public Vector discardSpace(int space)
    {
        // The Application Data space is never discarded.
        if (space == 2) throw new PacketException("BUG: discard APP Packet Number Space");

        PacketNumberSpace pcp = this.spaces[space];
        Vector packets = pcp.sentPackets.entries();

        // Swapping in a new queue keeps the returned Vector as the only reference to the old
        // packets.
        pcp.sentPackets = new TimedQueue();
        pcp.timeOfLastAckEliciting = 0;
        pcp.lossTime = 0;

        // PTO backoff restarts after a space is discarded.
        this.ptoCount = 0;
        this.setLossDetectionTimer();

        return packets;
    }

    // Returns {earliest loss time, packet number space}
    private long[] findEarliestLossTime()
    {
        int pns = 0;
        long earliestLossTime = this.spaces[0].lossTime;

        PacketNumberSpace second = this.spaces[1];
        // A zero loss time means none is set; ties keep the lower space.
        if (earliestLossTime == 0 || second.lossTime != 0 && second.lossTime < earliestLossTime)
        {
            pns = 1;
            earliestLossTime = second.lossTime;
        }

        PacketNumberSpace third = this.spaces[2];
        if (earliestLossTime == 0 || third.lossTime != 0 && third.lossTime < earliestLossTime)
        {
            pns = 2;
            earliestLossTime = third.lossTime;
        }

        return new long[]{earliestLossTime, pns};
    }

    /**
     * Returns {earliest PTO deadline, packet number space}, using an exponential
     * backoff of the PTO duration by the PTO count.
     */
    private long[] findEarliestPtoTime()
    {
        PacketNumberSpace initialSpace = this.spaces[0];
        PacketNumberSpace handshakeSpace = this.spaces[1];
        PacketNumberSpace applicationDataSpace = this.spaces[2];
        // Backoff doubles per PTO: for example a 300 ms base with ptoCount 2 gives 1200 ms. A
        // large ptoCount overflows the int shift.
        long duration = this.rttEstimator.getPtoDuration(0L) * (1 << this.ptoCount);

        long backoff;
        if (!this.hasAckElicitingInFlight())
        {
            // Mirrors the guard in setLossDetectionTimer, which never asks for a PTO in this
            // state.
            if (this.connection.peerCompletedAddressValidation())  throw new PacketException("BUG: peerCompletedAddressValidation");

            if (this.hasPendingHandshakeKeys())
            {
                backoff = System.currentTimeMillis() + duration;
                return new long[]{backoff, 1};
            }
            else
            {
                backoff = System.currentTimeMillis() + duration;
                return new long[]{backoff, 0};
            }
        }

        int pns = 0;
        long earliestPtoTime = 0;

        if (initialSpace.hasAckElicitingInFlight())
        {
            backoff = initialSpace.timeOfLastAckEliciting + duration;
            // Keeps the smallest positive deadline; the first candidate is always taken.
            if (earliestPtoTime == 0 || backoff > 0 && backoff < earliestPtoTime)
            {
                earliestPtoTime = backoff;
                pns = 0;
            }
        }

        if (handshakeSpace.hasAckElicitingInFlight())
        {
            backoff = handshakeSpace.timeOfLastAckEliciting + duration;
            if (earliestPtoTime == 0 || backoff > 0 && backoff < earliestPtoTime)
            {
                earliestPtoTime = backoff;
                pns = 1;
            }
        }

        // Application Data also includes max_ack_delay
        if (this.connection.isHandshakeConfirmed() && applicationDataSpace.hasAckElicitingInFlight())
        {
            duration = duration + this.connection.getPeerTransportParameters().maxAckDelay * (1 << this.ptoCount);
            backoff = applicationDataSpace.timeOfLastAckEliciting + duration;
            if (earliestPtoTime == 0 || backoff > 0 && backoff < earliestPtoTime)
            {
                earliestPtoTime = backoff;
                pns = 2;
            }
        }

        return new long[]{earliestPtoTime, pns};
    }

    private boolean hasPendingHandshakeKeys()
    {
        // Keys that are present in either direction count as pending.
        return this.connection.getCryptoContext().getHandshakeReadKeys() != null || this.connection.getCryptoContext().getHandshakeWriteKeys() != null;
    }

    public boolean hasAckElicitingInFlight()
    {
        return this.spaces[0].hasAckElicitingInFlight() || this.spaces[1].hasAckElicitingInFlight() || this.spaces[2].hasAckElicitingInFlight();
    }

    public Vector drainAppPackets(long delayms)
    {
        return this.spaces[2].drainPackets(delayms);
    }

    public void logSendEvent(String description)
    {
        // The tag prefix marks messages from this component.
        this.connection.log("[Send Manager] "+description);
    }
}

package GalraVio;

import java.util.Vector;

/**
 * What the flow-control and loss-detection code calls on the QUIC connection that owns it. The
 * connection itself is not part of this code: its owner hands an implementation in.
 */
interface QuicConnection {

    /** The connection's crypto state per packet number space. */
    interface CryptoContext {
        /** Told of each packet recorded as sent (sent = true) in a space. */
        void update(int space, boolean sent, SentPacket packet);

        /** Null once the Handshake read keys are discarded (or before they exist). */
        Object getHandshakeReadKeys();

        /** Null once the Handshake write keys are discarded (or before they exist). */
        Object getHandshakeWriteKeys();
    }

    /** The peer's transport parameters that loss detection uses. */
    class TransportParameters {
        /** max_ack_delay in milliseconds; 25 when the peer does not send it (RFC 9000 section 18.2). */
        public long maxAckDelay = 25L;
    }

    RttEstimator getRttEstimator();

    boolean isDebugEnabled();

    void logDebug(String message);

    boolean isLoggingEnabled();

    void log(String message);

    /** Asks the connection to send a window update (MAX_DATA); streamId -1 means the connection. */
    void updateWindow(boolean isStream, int streamId);

    CryptoContext getCryptoContext();

    boolean peerCompletedAddressValidation();

    boolean isHandshakeConfirmed();

    TransportParameters getPeerTransportParameters();

    void onPacketsLost(Vector lostPackets);

    /** Sends a probe in the given space; ackEliciting false asks for a padded Initial/Handshake. */
    void sendProbe(int space, boolean ackEliciting);
}

package GalraVio;

/**
 * Modification Detection Code packet (the SHA-1 of the plaintext), tag 19 (RFC 9580 §5).
 */
class DefaultLimits extends Packet {
    public DefaultLimits() {
        super(19);
    }
}

package GalraVio;

/**
 * Secret-Key packet, tag 5 (RFC 9580 §5).
 */
class SecretKeyPacket extends Packet {
	public SecretKeyPacket() {
		super(5);
	}
}

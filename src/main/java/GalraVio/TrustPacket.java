package GalraVio;

/**
 * Trust packet, tag 12 (RFC 9580 §5).
 */
class TrustPacket extends Packet {
	public TrustPacket() {
		super(12);
	}
}

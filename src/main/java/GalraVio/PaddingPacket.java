package GalraVio;

/**
 * Padding packet, tag 21 (RFC 9580 §5).
 */
class PaddingPacket extends Packet {
	public PaddingPacket() {
		super(21);
	}
}

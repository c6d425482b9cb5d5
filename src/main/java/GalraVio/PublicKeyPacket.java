package GalraVio;

/**
 * Public-Key packet, tag 6 (RFC 9580 §5).
 */
class PublicKeyPacket extends Packet {
	public PublicKeyPacket() {
		super(6);
	}
}

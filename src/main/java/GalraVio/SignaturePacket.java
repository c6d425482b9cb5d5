package GalraVio;

/**
 * Signature packet, tag 2 (RFC 9580 §5).
 */
class SignaturePacket extends Packet {
	public SignaturePacket() {
		super(2);
	}
}

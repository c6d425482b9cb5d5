package GalraVio;

/**
 * One-Pass Signature packet, tag 4 (RFC 9580 §5).
 */
class OnePassSignaturePacket extends Packet {
	public OnePassSignaturePacket() {
		super(4);
	}
}

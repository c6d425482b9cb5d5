package GalraVio;

/**
 * Symmetric-Key Encrypted Session Key packet, tag 3 (RFC 9580 §5).
 */
class SymmetricSessionKeyPacket extends Packet {
	public SymmetricSessionKeyPacket() {
		super(3);
	}
}

package GalraVio;

/**
 * Public-Key Encrypted Session Key packet, tag 1 (RFC 9580 §5).
 */
class PublicKeyEncryptedSessionKeyPacket extends Packet {
	public PublicKeyEncryptedSessionKeyPacket() {
		super(1);
	}
}

package GalraVio;

/**
 * Public-Subkey packet, tag 14 (RFC 9580 §5).
 */
class PublicSubkeyPacket extends Packet {
	public PublicSubkeyPacket() {
		super(14);
	}
}

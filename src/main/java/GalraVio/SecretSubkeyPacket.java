package GalraVio;

/**
 * Secret-Subkey packet, tag 7 (RFC 9580 §5).
 */
class SecretSubkeyPacket extends Packet {
	public SecretSubkeyPacket() {
		super(7);
	}
}

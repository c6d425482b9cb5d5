package GalraVio;

/**
 * Modification Detection Code packet (the SHA-1 of the plaintext), tag 19 (RFC 9580 §5).
 */
class ModificationDetectionCodePacket extends Packet {
	public ModificationDetectionCodePacket() {
		super(19);
	}
}

package GalraVio;

/**
 * Symmetrically Encrypted Data packet: the body is all cipher text; tag 9, a 0-octet fixed header.
 */
class SymmetricallyEncryptedDataPacket extends StreamingPacket {
	public SymmetricallyEncryptedDataPacket() {
		super(9, 0);
	}
}

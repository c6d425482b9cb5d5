package GalraVio;

/**
 * Symmetrically Encrypted and Integrity Protected Data packet: the version octet, then the cipher text; tag 18, a 1-octet fixed header.
 */
class SymmetricallyEncryptedIntegrityPacket extends StreamingPacket {
	public SymmetricallyEncryptedIntegrityPacket() {
		super(18, 1);
	}
}

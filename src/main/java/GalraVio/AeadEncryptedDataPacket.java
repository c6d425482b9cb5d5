package GalraVio;

/**
 * AEAD Encrypted Data packet: version, cipher, AEAD mode and chunk size octets, then the IV and chunks; tag 20, a 4-octet fixed header.
 */
class AeadEncryptedDataPacket extends StreamingPacket {
	public AeadEncryptedDataPacket() {
		super(20, 4);
	}
}

package GalraVio;

/**
 * Compressed Data packet: the algorithm octet, then the compressed packets; tag 8, a 1-octet fixed header.
 */
class CompressedDataPacket extends StreamingPacket {
	public CompressedDataPacket() {
		super(8, 1);
	}
}

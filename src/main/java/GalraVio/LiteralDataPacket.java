package GalraVio;

/**
 * Literal Data packet, tag 11: a format octet and the file name length octet (the fixed header),
 * the file name, a four-octet date, then the literal data.
 */
class LiteralDataPacket extends StreamingPacket {
	public LiteralDataPacket() {
		super(11, 2);
	}

	/**
	 * Octets of the header after the fixed two: the file name and the date.
	 */
	public int getNameLength(byte[] header) {
		return (header[1] & 0xff) + 4;
	}
}

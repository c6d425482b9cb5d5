package GalraVio;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
 */
class AlgorithmId extends Asn1Element {
	Asn1ObjectId oid = new Asn1ObjectId();
	// The parameters element as read or set; null when absent.
	Asn1Element parameters;

	public AlgorithmId() {
		tag = 48;
	}

	/**
	 * Decodes the identifier from its complete DER encoding.
	 */
	public void load(byte[] data) {
		parse(data, 0);
		if (!decoded)
			throw new PacketException(446, "Error decoding.");
	}

	@Override
	public void encode(Asn1Buffer out) throws PacketException {
		encodeChildren(out, oid, parameters);
	}

	@Override
	protected int decode(byte[] buf, int offset) {
		if (!headerRead)
			return parse(buf, offset);
		if (buf.length < contentEnd())
			return offset;
		oid = new Asn1ObjectId();
		offset = oid.parse(buf, offset);
		parameters = null;
		if (offset < contentEnd()) {
			parameters = new Asn1Element();
			offset = parameters.parse(buf, offset);
		}
		return finishDecode(buf, offset);
	}
}

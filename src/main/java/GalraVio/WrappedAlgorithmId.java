package GalraVio;

/**
 * An algorithm identifier whose parameter is itself an algorithm identifier, as MGF1 carries its
 * hash (RFC 8017 A.2.1): SEQUENCE { id-mgf1, inner }. The inner hash defaults to SHA-1.
 */
class WrappedAlgorithmId extends AlgorithmId {
	AlgorithmId inner = new AlgorithmId();

	public WrappedAlgorithmId() {
		oid.text = "1.2.840.113549.1.1.8";
		inner.oid.text = "1.3.14.3.2.26";
	}

	@Override
	public void encode(Asn1Buffer out) throws PacketException {
		parameters = inner;
		super.encode(out);
	}

	@Override
	protected int decode(byte[] buf, int offset) {
		offset = super.decode(buf, offset);
		if (decoded) {
			if (parameters == null)
				throw new PacketException(446, "Error decoding.");
			inner = new AlgorithmId();
			inner.load(rewrap(parameters));
		}
		return offset;
	}

	private static byte[] rewrap(Asn1Element e) {
		Asn1Buffer b = new Asn1Buffer();
		e.encode(b);
		return b.toByteArray();
	}
}

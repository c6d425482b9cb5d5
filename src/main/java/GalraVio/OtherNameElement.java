package GalraVio;

/**
 * GeneralName otherName: [0] IMPLICIT SEQUENCE { type-id OBJECT IDENTIFIER, value [0] EXPLICIT ANY }.
 */
class OtherNameElement extends Asn1Element {

	static class TypeId extends Asn1ObjectId {
		String oid = "";

		@Override
		protected void prepare() {
			text = oid;
			super.prepare();
		}

		@Override
		protected int decode(byte[] buf, int offset) {
			offset = super.decode(buf, offset);
			oid = text;
			return offset;
		}
	}

	/**
	 * [0] EXPLICIT wrapper around one inner element.
	 */
	static class ExplicitValue extends Asn1Element {
		Asn1Element inner = new StringElement();

		ExplicitValue() {
			tag = 0xa0;
		}

		@Override
		public void encode(Asn1Buffer out) throws PacketException {
			encodeChildren(out, inner);
		}

		@Override
		protected int decode(byte[] buf, int offset) {
			if (!headerRead)
				return parse(buf, offset);
			if (buf.length < contentEnd())
				return offset;
			inner = new StringElement();
			offset = inner.parse(buf, offset);
			return finishDecode(buf, offset);
		}
	}

	TypeId typeId = new TypeId();
	ExplicitValue wrappedValue = new ExplicitValue();

	public OtherNameElement() {
		tag = 0xa0;
	}

	@Override
	public void encode(Asn1Buffer out) throws PacketException {
		encodeChildren(out, typeId, wrappedValue);
	}

	@Override
	protected int decode(byte[] buf, int offset) {
		if (!headerRead)
			return parse(buf, offset);
		if (buf.length < contentEnd())
			return offset;
		typeId = new TypeId();
		wrappedValue = new ExplicitValue();
		offset = typeId.parse(buf, offset);
		offset = wrappedValue.parse(buf, offset);
		return finishDecode(buf, offset);
	}
}

package GalraVio;

/**
 * encapContentInfo ::= SEQUENCE { eContentType OBJECT IDENTIFIER, eContent [0] EXPLICIT OCTET STRING OPTIONAL }
 * The content is absent (detached) when {@code data} is null.
 */
class PayloadElement extends Asn1Element {
	Asn1ObjectId contentType = new Asn1ObjectId();
	byte[] data;

	public PayloadElement() {
		tag = 48;
		contentType.text = "1.2.840.113549.1.7.1";
	}

	public PayloadElement(Encoding encoding) {
		this();
		contentType.text = encoding.contentType;
		data = encoding.content;
	}

	@Override
	public void encode(Asn1Buffer out) throws PacketException {
		Asn1Buffer tmp = new Asn1Buffer();
		contentType.encode(tmp);
		if (data != null) {
			Asn1OctetString octets = new Asn1OctetString();
			octets.content = data;
			Asn1Buffer explicit = new Asn1Buffer();
			octets.encode(explicit);
			explicit.wrapWithTag(0xa0);
			tmp.write(explicit.toByteArray());
		}
		tmp.wrapWithTag(tag);
		out.write(tmp.toByteArray());
	}

	@Override
	protected int decode(byte[] buf, int offset) {
		if (!headerRead)
			return parse(buf, offset);
		if (buf.length < contentEnd())
			return offset;
		contentType = new Asn1ObjectId();
		offset = contentType.parse(buf, offset);
		data = null;
		if (offset < contentEnd()) {
			TaggedElement explicit = new TaggedElement();
			explicit.setTag(0xa0);
			offset = explicit.read(buf, offset);
			Asn1OctetString octets = new Asn1OctetString();
			octets.parse(explicit.content, 0);
			data = octets.content;
		}
		return finishDecode(buf, offset);
	}
}

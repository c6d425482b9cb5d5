package GalraVio;

import java.util.Arrays;
import java.util.Vector;

/**
 * RelativeDistinguishedName ::= SET OF AttributeTypeAndValue, each a SEQUENCE of the attribute
 * type OID and its value.
 */
class Rdn extends Asn1Collection {

	/**
	 * AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY }
	 */
	static class Attribute extends Asn1Element {
		Asn1ObjectId type = new Asn1ObjectId();
		Asn1Element value = new StringElement();

		Attribute() {
			tag = 48;
		}

		@Override
		public void encode(Asn1Buffer out) throws PacketException {
			encodeChildren(out, type, value);
		}

		@Override
		protected int decode(byte[] buf, int offset) {
			if (!headerRead)
				return parse(buf, offset);
			if (buf.length < contentEnd())
				return offset;
			type = new Asn1ObjectId();
			value = new StringElement();
			offset = type.parse(buf, offset);
			offset = value.parse(buf, offset);
			return finishDecode(buf, offset);
		}
	}

	public Rdn() {
		tag = 49;
	}

	/**
	 * DER orders the members of a SET OF by their encodings.
	 */
	@Override
	public void encode(Asn1Buffer out) throws PacketException {
		Vector<byte[]> parts = new Vector<byte[]>();
		for (int i = 0; i < elements.size(); i++) {
			Asn1Buffer one = new Asn1Buffer();
			elements.get(i).encode(one);
			parts.add(one.toByteArray());
		}
		parts.sort(Arrays::compareUnsigned);
		Asn1Buffer tmp = new Asn1Buffer();
		for (byte[] p : parts)
			tmp.write(p);
		tmp.wrapWithTag(tag);
		out.write(tmp.toByteArray());
	}

	@Override
	protected Asn1Element createElement() {
		return new Attribute();
	}
}

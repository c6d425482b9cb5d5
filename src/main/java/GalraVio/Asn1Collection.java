package GalraVio;

import java.util.Vector;

/**
 * SEQUENCE OF / SET OF: the children are all made by {@link #createElement()}.
 */
abstract class Asn1Collection extends Asn1Element {
	Vector<Asn1Element> elements = new Vector<Asn1Element>();
	// Child whose decoding has begun but not finished yet.
	private Asn1Element pending;

	protected abstract Asn1Element createElement();

	@Override
	public void encode(Asn1Buffer out) throws PacketException {
		encodeChildren(out, elements.toArray(new Asn1Element[0]));
	}

	@Override
	protected int decode(byte[] buf, int offset) {
		if (!headerRead)
			return parse(buf, offset);
		while (offset < contentEnd()) {
			if (pending == null)
				pending = createElement();
			offset = pending.parse(buf, offset);
			if (!pending.decoded)
				return offset;
			elements.add(pending);
			pending = null;
		}
		return finishDecode(buf, offset);
	}
}

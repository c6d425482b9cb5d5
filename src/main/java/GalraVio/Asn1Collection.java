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
		Asn1Buffer tmp = new Asn1Buffer();
		for (int i = 0; i < elements.size(); i++)
			elements.get(i).encode(tmp);
		tmp.wrapWithTag(tag);
		out.write(tmp.toByteArray());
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

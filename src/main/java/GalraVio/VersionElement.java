package GalraVio;

import java.math.BigInteger;

/**
 * INTEGER version field.
 */
class VersionElement extends Asn1Element {
	int version;

	public VersionElement() {
		tag = 2;
	}

	@Override
	protected void prepare() {
		content = BigInteger.valueOf(version).toByteArray();
	}

	@Override
	protected int decode(byte[] buf, int offset) {
		offset = super.decode(buf, offset);
		if (decoded) {
			if (content.length == 0 || content.length > 4)
				throw new PacketException(446, "Error decoding.");
			version = new BigInteger(content).intValue();
		}
		return offset;
	}
}

package GalraVio;

/**
 * SignerInfo ::= SEQUENCE { version, sid, digestAlgorithm, [0] signedAttrs OPTIONAL,
 *   signatureAlgorithm, signature OCTET STRING, [1] unsignedAttrs OPTIONAL }
 * The signer identifier and the attribute sets are kept encoded.
 */
class SignerInfo extends Asn1Element {
	VersionElement version = new VersionElement();
	Asn1Element signerId = new Asn1Element();
	AlgorithmId digestAlgorithm = new AlgorithmId();
	Asn1Element signedAttributes;
	AlgorithmId signatureAlgorithm = new AlgorithmId();
	Asn1OctetString signature = new Asn1OctetString();
	Asn1Element unsignedAttributes;

	public SignerInfo() {
		tag = 48;
	}

	@Override
	public void encode(Asn1Buffer out) throws PacketException {
		encodeChildren(out, version, signerId, digestAlgorithm, signedAttributes, signatureAlgorithm, signature,
				unsignedAttributes);
	}

	@Override
	protected int decode(byte[] buf, int offset) {
		if (!headerRead)
			return parse(buf, offset);
		if (buf.length < contentEnd())
			return offset;
		version = new VersionElement();
		offset = version.parse(buf, offset);
		signerId = new Asn1Element();
		offset = signerId.parse(buf, offset);
		digestAlgorithm = new AlgorithmId();
		offset = digestAlgorithm.parse(buf, offset);
		signedAttributes = null;
		if (peekTag(buf, offset) == 0xa0) {
			signedAttributes = new Asn1Element();
			offset = signedAttributes.parse(buf, offset);
		}
		signatureAlgorithm = new AlgorithmId();
		offset = signatureAlgorithm.parse(buf, offset);
		signature = new Asn1OctetString();
		offset = signature.parse(buf, offset);
		unsignedAttributes = null;
		if (offset < contentEnd() && peekTag(buf, offset) == 0xa1) {
			unsignedAttributes = new Asn1Element();
			offset = unsignedAttributes.parse(buf, offset);
		}
		return finishDecode(buf, offset);
	}
}

package GalraVio;

/**
 * ASN.1 OCTET STRING (tag 4, or the context tag set on it). Not the QUIC OctetStringElement.
 */
class Asn1OctetString extends Asn1Element {
	public Asn1OctetString() {
		tag = 4;
	}
}

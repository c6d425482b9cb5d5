package GalraVio;

/**
 * crls [1] IMPLICIT SET OF CertificateRevocationList, kept as the encoded lists one after another.
 */
class FlagElement extends Asn1Element {
	public FlagElement() {
		tag = 0xa1;
	}
}

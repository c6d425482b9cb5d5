package GalraVio;

/**
 * A character string element (IA5String, PrintableString, UTF8String, or a context tag holding
 * one); the characters are kept as content bytes.
 */
class StringElement extends Asn1Element {
	public StringElement() {
	}
}

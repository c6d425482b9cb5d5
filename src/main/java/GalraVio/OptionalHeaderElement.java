package GalraVio;

/**
 * certificates [0] IMPLICIT SET OF Certificate, kept as the encoded certificates one after another.
 */
class OptionalHeaderElement extends Asn1Element {
	public OptionalHeaderElement() {
		tag = 0xa0;
	}
}

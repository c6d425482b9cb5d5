package GalraVio;

/**
 * A context-tagged element read whole; its content holds the explicitly tagged inner encoding.
 */
class TaggedElement extends Asn1Element {
	public TaggedElement() {
	}
}

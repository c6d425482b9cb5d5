package GalraVio;

/**
 * digestAlgorithms: SET OF AlgorithmIdentifier.
 */
class TrailerElement extends Asn1Collection {
	public TrailerElement() {
		tag = 49;
	}

	@Override
	protected Asn1Element createElement() {
		return new AlgorithmId();
	}
}

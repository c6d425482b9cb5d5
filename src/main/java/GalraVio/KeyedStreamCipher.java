package GalraVio;

/**
 * Keyed stream cipher
 */
class KeyedStreamCipher extends CipherBase {

	/** key */
	private CipherKey key;

	/** Constructs stream cipher */
	KeyedStreamCipher(byte[] k, byte[] iv, int nRounds, int iVectorStart) {
		// Fixed block sizes of 8; the three flags are set after the key is loaded.
		super(iv, 8, 8, nRounds, iVectorStart, 8);
		key = new CipherKey();
		key.a(k);
		k_2 = true;
		b = true;
		c = true;
	}

	/** Run the cryption algorithm */
	@Override
	protected void runEngine() throws Exception {
		o.a(g, key);
	}
}

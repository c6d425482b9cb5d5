package GalraVio;

/**
 * The class implements the computation of a SHA3-224 hash.
 *
 */

public class Sha3_224 extends Sha3Sponge {
	/**
	 * Constructs the Sha3_224 object.
	 */
	public Sha3_224() {
		super();

		// A 224-bit digest with a 144-byte rate, meaning 1152 bits absorbed per block.
		hashSize = 224;
		rate = 144;

		reset();
	}

	/**
	 * Clones a Sha3_224 object.
	 *
	 * @return Returns a Sha3_224 object.
	 * @throws CloneNotSupportedException
	 */
    @Override
	public Object clone() throws CloneNotSupportedException {

		// A fresh instance gets the right sizes, then copyTo brings over the running state.
		final Sha3_224 other = new Sha3_224();
		copyTo( other );

		return( other );
	}
}

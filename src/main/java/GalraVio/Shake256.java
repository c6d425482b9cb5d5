package GalraVio;

/**
 * The class implements the computation of a SHAKE256 hash.
 *
 */
class Shake256 extends Sha3Sponge {

	/**
	 * Rate 136 corresponds to a 256-bit security level, so 1600 - 2*256 = 1088 bits, or 136 bytes.
	 */
	protected int securityBits = 256;


	/**
	 * Constructs the Shake256 object.
	 */
	public Shake256() {
		super();
		hashSize = 512;
		rate = 136;
	}

	/**
	 * The method sets the number of output bits.
	 * 
	 * @param maskBits the number of output bits.
	 * 
	 * @throws CryptoException
	 */
	public void setOutputBits(int maskBits) 
	throws CryptoException {

		// Values that are not a multiple of 8 are truncated, since the digest length is hashSize
		// / 8 bytes.
		hashSize = maskBits;
	}


	/**
	 * The method performs the last step of finalizing the digest computation and
	 * squeezes as many output bytes as the output bit count requires.
	 * 
	 * @return Returns the digest value.
	 */
	@Override
	protected byte[] hashFinal() {

		byte[] input = padBlock( buffer, bufferLength );	
		hashValue = new byte[ ( hashSize / 8 ) ];

		int internalPos = 0;
		int temp = 0;
		long longTemp = 0;

		// After the first pass, zero blocks are absorbed so that more output is squeezed for
		// lengths above the rate, for example 1024 bits.
		while( internalPos < ( hashSize / 8 ) ) {

			// process a block
			absorb( input, rate );			

			// copy the state lanes to the digest
			for( int y = 0; y < 5; ++y ) {

				for( int x = 0; x < 5; ++x ) {

					// Only the first rate / 8 lanes, 17 here, go into the output, as the
					// sponge construction requires.
					if( ( 5 * y + x ) < ( rate / 8 ) ) {

						longTemp = state[ x ][ y ];
						temp = 0;

						while( temp < 8 && internalPos < ( hashSize / 8 ) ) {

							// Lanes are emitted least significant byte first.
							hashValue[ internalPos++ ] = (byte) longTemp;
							longTemp = longTemp >> 8;
							temp++;
						}
					}
				}
			}
	
			input = new byte[ rate ];
		}		

		return( hashValue );
	}

	/**
	 * The method copies the data and applies the padding bits.
	 * 
	 * @param data - input array.
	 * @param len - number of bytes in the array to copy, must be <= array length.
	 * 
	 * @return Returns the padded byte array. 
	 */
	private byte[] padBlock( byte[] data, int len ) {

		// The buffer is rounded up to the next whole block, and a full block is always added; for
		// example, len 136 gives 272.
		byte[] result = new byte[ len + rate - ( len % rate ) ];

		// copy the data
		System.arraycopy( data, 0, result, 0, len );

		// first padding byte
		result[ len ] = 0x1F;

		// last padding bit
		result[ rate - 1 ] ^= 0xFFFFFF80;	

		// The last padding bit is set at rate - 1, so the padding is correct only when len is
		// below rate.
		return( result );
	}
}

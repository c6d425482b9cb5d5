package GalraVio;

/**
 * SHA3-384 on the Keccak sponge: a 384-bit digest with a 104-byte rate.
 */
public class Sha3_384 extends Sha3Sponge {

    public Sha3_384() {
        super();
        hashSize = 384;
        rate = 104;
        reset();
    }
}

package GalraVio;

/**
 * SHA3-256 on the Keccak sponge: a 256-bit digest with a 136-byte rate.
 */
public class Sha3_256 extends Sha3Sponge {

    public Sha3_256() {
        super();
        hashSize = 256;
        rate = 136;
        reset();
    }
}

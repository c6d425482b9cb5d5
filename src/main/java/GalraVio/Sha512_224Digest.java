package GalraVio;

/**
 * Uses the SHA-512/224 initial state and a 224-bit output.
 */
public class Sha512_224Digest
    extends LongDigest {

    public Sha512_224Digest() {
        digestBits = 224;

        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A new instance gets its initial state from the constructor, then copyTo overwrites it
        // with this digest's state.
        Sha512_224Digest ret = new Sha512_224Digest();
        copyTo(ret);
        return ret;
    }

    @Override
    public void reset() {
        super.reset();

        // SHA-512/224 initial hash value
        state[0] = 0x8c3d37c819544da2L;
        state[1] = 0x73e1996689dcd4d6L; // FIPS 180-4 §5.3.6.1 (was ...dcd6d6, which gave a wrong digest)
        state[2] = 0x1dfab7ae32ff9c82L;
        state[3] = 0x679dd514582f9fcfL;
        state[4] = 0x0f6d2b697bd44da8L;
        state[5] = 0x77e36f7304c48942L;
        state[6] = 0x3f9d85a86a1d36c8L;
        state[7] = 0x1112e6ad91d692a1L;
    }
}

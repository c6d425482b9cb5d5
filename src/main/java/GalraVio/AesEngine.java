package GalraVio;

/**
 * AES: Rijndael with a 128-bit block and 128-, 192- or 256-bit keys. The static methods are the
 * AES block function that OcbCodec calls.
 */
public class AesEngine extends RijndaelEngine {
    public AesEngine() {
        this.blockSizes = new SizeRange[] { new SizeRange(128, 128, 0) };
    }

    static int expandKey(byte[] key, int offset, int length, int[] enc, int[] dec) {
        byte[] k = new byte[length];
        System.arraycopy(key, offset, k, 0, length);
        return RijndaelEngine.expandKey(k, 16, enc, dec);
    }

    static void encryptBlock(byte[] b, int[] keys, int rounds) {
        RijndaelEngine.encryptBlock(b, keys, rounds, 16);
    }

    static void decryptBlock(byte[] b, int[] keys, int rounds) {
        RijndaelEngine.decryptBlock(b, keys, rounds, 16);
    }
}

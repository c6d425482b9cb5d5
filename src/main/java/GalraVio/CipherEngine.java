/*
 * Performs Rijndael block encryption or decryption for BlockCipherBase, expanding the key once at
 * construction; modes 3 and 4 encrypt and every other mode decrypts.
 */
package GalraVio;

class CipherEngine extends BlockCipherBase {
    private int[] roundKeys = new int[120];
    private int blockLength = 16;
    private int rounds = 10;

    CipherEngine(byte[] key, byte[] ivBytes, int mode, int auth, int keySize, int ivSize) {
        super(ivBytes, keySize, keySize, mode, auth, ivSize);
        // The block length is taken from keySize, so key and block sizes are equal.
        this.blockLength = keySize;
        if (this.mode == 4 || this.mode == 3) {
            // expandKey returns the round count; only the schedule this mode needs is kept in
            // roundKeys.
            this.rounds = RijndaelEngine.expandKey(key, blockLength, roundKeys, new int[120]);
        } else {
            this.rounds = RijndaelEngine.expandKey(key, blockLength, new int[120], roundKeys);
        }
        this.keyReady = true;
        this.ivReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        if (this.mode == 4 || this.mode == 3) {
            RijndaelEngine.encryptBlock(block, roundKeys, rounds, blockLength);
        } else {
            RijndaelEngine.decryptBlock(block, roundKeys, rounds, blockLength);
        }
    }
}

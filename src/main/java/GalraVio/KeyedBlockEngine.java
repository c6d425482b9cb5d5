package GalraVio;

class KeyedBlockEngine extends BlockCipherBase {

    private int keySchedule[] = new int[120];
    private int blockSize = 16;
    private int rounds = 10;

    // Constructors - Protected

    /**
     * Construct a new Rijndael engine using the specified key.
     *
     * @param key        (byte[]) The encryption key.
     * @param iv         (byte[]) The initial vector if applicable.
     * @param cipherMode (int) The encryption mode.
     * @param direction  (int) The encryption direction.
     * @param blocksize  (int) The data block size.
     * @param keysize    (int) The key size.
     */
    KeyedBlockEngine(byte[] key, byte[] iv,
                     int cipherMode, int direction, int blocksize, int keysize) {
        super(iv, blocksize, blocksize, cipherMode, direction, keysize);
        this.blockSize = blocksize;
        // The number of rounds is taken from the key schedule setup, which overrides the default
        // of 10.
        rounds = RijndaelEngine.expandKey(key, blocksize, keySchedule, new int[120]);
        keyReady = true;
        ivReady = true;
    }

    // The following methods override the BlockCipherBase class.

    /**
     * Apply the key schedule.
     *
     * @throws Exception
     */
    @Override
    protected void processBlock() throws Exception {
        // The key schedule is applied here, not in the constructor.
        RijndaelEngine.encryptBlock(block, keySchedule, rounds, blockSize);
    }

}

package GalraVio;

/**
 * PBKDF2 key derivation (PKCS#5) using an HMAC as the pseudorandom function.
 */

public class Pbkdf2Generator
{
    private static byte[] EMPTY = new byte[0];

    /**
     * The pseudorandom function used by PBKDF2 (default: HMACSHA1)
     */
    private String  prfName = "HMACSHA1";

    /**
     * The password or the passphrase used to derive a key
     */
    private byte[]  password = new byte[0];

    /**
     * The salt for the key derivation
     */
    private byte[]  salt = new byte[0];

    /**
     * The number of iterations of the pseudorandom function
     */
    private int     iterationCount = 0;

    /**
     * Key length in bits
     */
    private int     keyLength = 0;

    /**
     * Derived key
     */
    private byte[]  derivedKey;

    /**
     * Returns the pseudorandom function used by PBKDF2
     * @return Pseudofunction name
     */
    public String   getPrfName ()
    {
        return  prfName;
    }

    /**
     * Sets the pseudorandom function used by PBKDF2
     * @param name Name of the PRF
     */
    public void setPrfName (String name)
    {
        prfName = name;
    }

    /**
     * Returns the password used to derive a key
     * @return Password
     */
    public byte[] getPassword ()
    {
        return  password;
    }

    /**
     * Sets the password used to derive a key
     * @param value Password
     */
    public void setPassword (byte[] value)
    {
        password = value;
    }

    /**
     * Returns the salt used to derive a key
     * @return salt
     */
    public byte[] getSalt ()
    {
        return  salt;
    }

    /**
     * Sets the salt used to derive a key
     * @param value salt
     */
    public void setSalt (byte[] value)
    {
        salt = value;
    }

    /**
     * Returns the iteration count for a key derivation
     * @return the iteration count
     */
    public int getIterationCount ()
    {
        return  iterationCount;
    }

    /**
     * Sets the iteration count for a key derivation
     * @param value the iteration count
     */
    public void setIterationCount (int value)
    {
        iterationCount = value;
    }

    /**
     * Returns the key length for a key derivation
     * @return the key length in bits
     */
    public int getKeyLength ()
    {
        return  keyLength;
    }

    /**
     * Sets the key length for a key derivation
     * @param value required length in bits
     */
    public void setKeyLength (int value)
    {
        keyLength = value;
    }

    /**
     * Derives a key from the set parameters
     *
     * @return Derived key
     * @throws CryptoException Key gen. error
     */
    public byte[]   deriveKey ()
        throws CryptoException
    {
        return  pbkdf2 (CryptoRegistry.createMac (getPrfName()), getPassword(),
                        getSalt(), getIterationCount(), getKeyLength());
    }

    /**
    * Derive a key with PBKDF2.
    *
    * key = PBKDF2(P, S, c, dkLen)
    * Steps:       1. If dkLen > (2^32 - 1) * hLen, output "derived key too long", and stop
    *       2. Let l = CEIL(dkLen / hLen)
    *       3. For i = 1 to l, compute
    *          T_i = F(P, S, c, i)
    *       4. Concatenate the blocks and extract the first dkLen octets
    *          to produce the derived key DK.
    *
    * @param mac Message Authentication Code used as PRF
    * @param p Password
    * @param s Salt
    * @param c Iteration count
    * @param bits Length of derived key in bits
    * @return Derived key
    * @exception  CryptoException       Key generation error
    */
    public byte[] pbkdf2 (MacFunction mac, byte[] p,
                                  byte[] s, int c, int bits)
        throws CryptoException
    {
        // Bits are truncated to bytes, so for example 130 bits gives a 16-byte key.
        int             dkLen = bits / 8;
        int             hLen = CryptoRegistry.outputBits (mac) / 8;
        int             l;
        int             i;
        int             h;

        // Derived Key
        byte[]          t;

        // The derived key is kept on this object as well as returned.
        this.derivedKey = new byte[dkLen];
        // Step 1
        if (dkLen > (Math.pow (2,32) - 1) * hLen)
            throw  new PacketException (200, "derived key too long");

        // A null password or salt is treated as an empty array.
        if (p == null)
            p = EMPTY;
        if (s == null)
            s = EMPTY;

        // Step 2
        l = blockCount (dkLen, hLen);

        // Step 3
        t = new byte[l*hLen];
        h = 0;
		for (i = 0; i < l; i++) {
			computeBlock(mac, p, s, c, i, t, h);
			h += hLen;
		}

        // Step 4
        ArrayCopy.copy (t,0, this.derivedKey, 0, dkLen);

		return this.derivedKey;
    }
    
    /**
     * Compute block value for the given block number using the given password, salt,
     * and iteration count.
     * @param prf           Pseudorandom function
     * @param pwd           User's password
     * @param s             Salt material for password
     * @param c             Number of iterations for PRF.
     * @param blockNum      The zero based block number.
     * @param block         The buffer to store the results.
     * @param blockOffset   The offset in block to store results.
     * @throws CryptoException 
     */
    private static void computeBlock(
                    MacFunction prf,
                    byte[] pwd,
                    byte[] s,
                    int c,
                    int blockNum,
                    byte[] block,
                    int blockOffset)
    throws CryptoException
    {
        int i;
        // The counter is 1-based, so the zero-based index is shifted up by one.
        blockNum += 1;
        byte[] saltAndBlock = new byte[s.length + 4];
        ArrayCopy.copy (s,0, saltAndBlock,0, s.length);
        // The counter is appended after the salt as a 4-byte big-endian number.
        saltAndBlock[s.length+0] = (byte)((blockNum & 0xFF000000) >> 24);
        saltAndBlock[s.length+1] = (byte)((blockNum & 0xFF0000) >> 16);
        saltAndBlock[s.length+2] = (byte)((blockNum & 0xFF00) >> 8);
        saltAndBlock[s.length+3] = (byte)((blockNum & 0xFF));

        // u starts at zero, so XOR-ing in the first output U1 leaves u equal to U1.
        byte[] u = new byte[CryptoRegistry.outputBits (prf) / 8];
        for (i=0; i < c; i++) {
            prf.reset();
            CryptoRegistry.setKey (prf, pwd);
            prf.update (saltAndBlock, 0, saltAndBlock.length);
            // Each output becomes the input of the next round; this is the U_j chain.
            saltAndBlock = CryptoRegistry.doFinal (prf);
            xorInto(u, saltAndBlock);
        }
        // block size is sufficient, so that we don't
        // need to check the length
        ArrayCopy.copy (u,0, block,blockOffset, u.length);
    }
 
    /** Xor the contents of block into u. */
    private static void xorInto(byte[] u, byte[] block) {
        for (int i = 0; i < u.length; i++)
                u[i] ^= block[i];
    }
    
    /**
     * Derive the number of blocks needed to create a key of the given length.
     * @param keySizeInBytes How long the key is going to be, in bytes
     * @param hLen		Block size in bytes for the PRF
     * @return              Number of blocks required to create the key.
     */
    private int blockCount(int keySizeInBytes, int hLen) {
            // The ceiling of the division, so 33 / 32 gives 2.
            return  keySizeInBytes / hLen + ((keySizeInBytes % hLen) > 0 ? 1 : 0);
    }
    
}

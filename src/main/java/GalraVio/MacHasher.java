/*
 * Adapts an HmacEngine to MacProvider. init builds and keys the engine, then process feeds it data
 * until the last block finalizes it and stores the MAC. getResult returns that MAC, or an empty
 * array before finalization or after reset. setAlgorithm affects only engines built by later init
 * calls.
 */
package GalraVio;

import javax.crypto.Mac;

public class MacHasher implements MacProvider
{
    private HmacEngine digest;
    private byte[] result = new byte[0];
    private String algorithm = null;

    public void setAlgorithm(String name)
    {
        algorithm = name;
    }

    @Override
    public void init(String algorithm, byte[] key) throws CryptoException
    {
        digest = new HmacEngine(algorithm, this.algorithm);
        digest.setKey(key);
        digest.initialize();
    }

    @Override
    public void process(byte[] data, int startAt, int length, boolean last) throws CryptoException
    {
        if (last)
        {
            digest.doFinal(data, startAt, length);
            result = digest.getMac();
        }
        else
        {
            digest.update(data, startAt, length, null, 0);
        }
    }

    @Override
    public void reset() throws CryptoException
    {
        digest.reset();
        result = new byte[0];
    }

    @Override
    public byte[] getResult()
    {
        return result;
    }

    /**
     * Asks the standard Mac provider lookup: true when Mac.getInstance accepts the name, false on
     * any exception.
     */
    public static boolean isAvailable(String algorithm)
    {
        try
        {
            Mac.getInstance(algorithm);
            return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }
}

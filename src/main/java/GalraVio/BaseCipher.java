package GalraVio;

/**
 * A cipher picked by name: init chooses the engine (algorithm), sets it up and keeps the
 * encryptor or decryptor it creates (transform).
 */
public abstract class BaseCipher {

    protected AbstractCipher algorithm;
    protected Codec transform;
    protected boolean encrypting;

    /**
     * @param name       cipher name
     * @param key        key bytes
     * @param iv         IV bytes (empty for none)
     * @param encrypt    true for an encryptor, false for a decryptor
     * @param mode       chain mode (.NET numbering), 0 for the engine's default
     * @param padding    padding (.NET numbering), 0 for the engine's default
     * @param params     comma-separated key=value options
     */
    public abstract void init(String name, byte[] key, byte[] iv, boolean encrypt, int mode, int padding,
            String params) throws CryptoException;
}

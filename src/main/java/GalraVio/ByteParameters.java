package GalraVio;

/** The byte values a crypto call hands back (key, IV, tag, MAC, signature, nonce, salt, digest). */
public class ByteParameters {
    public byte[] keyBytes;
    public byte[] ivBytes;
    public byte[] tagBytes;
    public byte[] macBytes;
    public byte[] signature;
    public byte[] nonce;
    public byte[] salt;
    public byte[] digest;
}

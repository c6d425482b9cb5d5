package GalraVio;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * A cipher engine whose transform is a javax.crypto.Cipher (the JDK's, else BouncyCastle's).
 * Block ciphers take the .NET mode (1 CBC, 2 ECB, 3 OFB, 4 CFB, CFB8 with an 8-bit feedback size)
 * and padding (1 none, 2 PKCS#7, 3 zeros, 4 ANSI X.923, 5 ISO 10126) numbers.
 */
abstract class JcaCipherEngine extends AbstractCipher {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    protected final String jcaName;
    private final int ivBytes;

    /**
     * @param jcaName   JCA algorithm name
     * @param blockBits block size (0 for a stream cipher)
     * @param keys      allowed key sizes
     * @param ivBytes   IV or nonce length generateIv makes
     */
    protected JcaCipherEngine(String jcaName, int blockBits, SizeRange keys, int ivBytes) {
        this.jcaName = jcaName;
        this.ivBytes = ivBytes;
        keySizes = new SizeRange[] {keys};
        blockSizes = new SizeRange[] {new SizeRange(blockBits, blockBits, 0)};
        keySize = keys.getMax();
        blockSize = blockBits;
        mode = 1;
        padding = 2;
    }

    @Override
    public void generateKey() {
        key = new byte[keySize / 8];
        new SecureRandom().nextBytes(key);
    }

    @Override
    public void generateIv() {
        iv = new byte[ivBytes];
        new SecureRandom().nextBytes(iv);
    }

    @Override
    public Codec newEncryptor(byte[] encryptorKey, byte[] encryptorIv) throws CryptoException {
        return codec(Cipher.ENCRYPT_MODE, encryptorKey, encryptorIv);
    }

    @Override
    public Codec newDecryptor(byte[] decryptorKey, byte[] decryptorIv) throws CryptoException {
        return codec(Cipher.DECRYPT_MODE, decryptorKey, decryptorIv);
    }

    /** The JCA transformation: name/mode/padding for a block cipher. */
    protected String transformation() throws CryptoException {
        if (blockSize == 0) {
            return jcaName;
        }
        String m;
        switch (mode) {
            case 1: m = "CBC"; break;
            case 2: m = "ECB"; break;
            case 3: m = "OFB"; break;
            case 4: m = feedbackSize > 0 && feedbackSize < blockSize ? "CFB" + feedbackSize : "CFB"; break;
            default: throw new CryptoException("Unsupported cipher mode: " + mode);
        }
        String p;
        switch (padding) {
            case 1: p = "NoPadding"; break;
            case 2: p = "PKCS5Padding"; break;
            case 3: p = "ZeroBytePadding"; break;
            case 4: p = "X923Padding"; break;
            case 5: p = "ISO10126Padding"; break;
            default: throw new CryptoException("Unsupported padding: " + padding);
        }
        return jcaName + "/" + m + "/" + p;
    }

    /** The IV parameters, or null when the transformation takes none (ECB, RC4). */
    protected AlgorithmParameterSpec parameters(byte[] theIv) {
        return ivBytes == 0 || (blockSize > 0 && mode == 2) ? null : new IvParameterSpec(theIv);
    }

    protected int overhead() {
        return 0;
    }

    protected byte[] keyFor(byte[] theKey) {
        return theKey;
    }

    private Codec codec(int direction, byte[] theKey, byte[] theIv) throws CryptoException {
        String t = transformation();
        Cipher c;
        try {
            c = Cipher.getInstance(t);
        } catch (Exception notInJdk) {
            try {
                c = Cipher.getInstance(t, BC);
            } catch (Exception e) {
                throw new CryptoException("Unsupported cipher: " + t);
            }
        }
        try {
            AlgorithmParameterSpec spec = parameters(theIv);
            SecretKeySpec k = new SecretKeySpec(keyFor(theKey), jcaName);
            if (spec == null) {
                c.init(direction, k);
            } else {
                c.init(direction, k, spec);
            }
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
        return new JcaCodec(c, overhead());
    }
}

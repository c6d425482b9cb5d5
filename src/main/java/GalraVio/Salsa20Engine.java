package GalraVio;

import java.security.SecureRandom;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Salsa20 (algorithm 0: 8-byte nonce, 128- or 256-bit key) or XSalsa20 (algorithm 1: 24-byte
 * nonce, 256-bit key), with a chosen number of rounds, through BouncyCastle.
 */
public class Salsa20Engine extends AbstractCipher {

    private int rounds = 20;
    private int algorithm;

    public Salsa20Engine() {
        keySizes = new SizeRange[] {new SizeRange(128, 256, 128)};
        blockSizes = new SizeRange[] {new SizeRange(8, 8, 0)};
        keySize = 256;
        blockSize = 8;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void generateKey() {
        key = new byte[keySize / 8];
        new SecureRandom().nextBytes(key);
    }

    @Override
    public void generateIv() {
        iv = new byte[algorithm == 1 ? 24 : 8];
        new SecureRandom().nextBytes(iv);
    }

    @Override
    public Codec newEncryptor(byte[] k, byte[] n) throws CryptoException {
        StreamCipher c;
        if (algorithm == 1) {
            if (rounds != 20) {
                throw new CryptoException("XSalsa20 has 20 rounds.");
            }
            c = new org.bouncycastle.crypto.engines.XSalsa20Engine();
        } else {
            c = new org.bouncycastle.crypto.engines.Salsa20Engine(rounds);
        }
        try {
            c.init(true, new ParametersWithIV(new KeyParameter(k), n));
        } catch (IllegalArgumentException e) {
            throw new CryptoException(e.getMessage());
        }
        return new StreamCodec(c);
    }

    @Override
    public Codec newDecryptor(byte[] k, byte[] n) throws CryptoException {
        return newEncryptor(k, n);
    }
}

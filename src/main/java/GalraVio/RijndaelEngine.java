package GalraVio;

import java.security.SecureRandom;

/**
 * Rijndael with 128-, 192- and 256-bit blocks and keys (AES is the 128-bit-block case). The static
 * methods are the block function over int round keys (one big-endian word per column); the
 * instance is the algorithm object that makes the encryptor (KeyedBlockEngine) and decryptor
 * (CipherEngine).
 */
public class RijndaelEngine extends AbstractCipher {
    private static final byte[] SBOX = new byte[256];
    private static final byte[] INV_SBOX = new byte[256];

    static {
        // The S-box: multiplicative inverse in GF(2^8), then the affine map with 0x63.
        int p = 1, q = 1;
        do {
            p = p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1b : 0);
            p &= 0xff;
            q ^= q << 1;
            q ^= q << 2;
            q ^= q << 4;
            q &= 0xff;
            if ((q & 0x80) != 0) {
                q ^= 0x09;
            }
            int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4);
            SBOX[p] = (byte) (x ^ 0x63);
        } while (p != 1);
        SBOX[0] = 0x63;
        for (int i = 0; i < 256; i++) {
            INV_SBOX[SBOX[i] & 0xff] = (byte) i;
        }
    }

    public RijndaelEngine() {
        this.keySizes = new SizeRange[] { new SizeRange(128, 256, 64) };
        this.blockSizes = new SizeRange[] { new SizeRange(128, 256, 64) };
        this.keySize = 256;
        this.blockSize = 128;
        this.feedbackSize = 128;
        this.mode = BlockCipherBase.CBC;
        this.padding = BlockCipherBase.PAD_PKCS7;
    }

    @Override
    public void generateKey() throws CryptoException {
        this.key = new byte[this.keySize / 8];
        new SecureRandom().nextBytes(this.key);
    }

    @Override
    public void generateIv() throws CryptoException {
        this.iv = new byte[this.blockSize / 8];
        new SecureRandom().nextBytes(this.iv);
    }

    @Override
    public Codec newEncryptor(byte[] encryptorKey, byte[] encryptorIv) throws CryptoException {
        KeyedBlockEngine t = new KeyedBlockEngine(encryptorKey, encryptorIv, this.mode, this.padding, this.blockSize / 8, this.feedbackSize / 8);
        t.encrypting = true;
        return t;
    }

    @Override
    public Codec newDecryptor(byte[] decryptorKey, byte[] decryptorIv) throws CryptoException {
        CipherEngine t = new CipherEngine(decryptorKey, decryptorIv, this.mode, this.padding, this.blockSize / 8, this.feedbackSize / 8);
        t.encrypting = false;
        return t;
    }

    private static int rotl8(int x, int n) {
        return ((x << n) | (x >>> (8 - n))) & 0xff;
    }

    private static int xtime(int x) {
        return ((x << 1) ^ ((x & 0x80) != 0 ? 0x1b : 0)) & 0xff;
    }

    private static int mul(int a, int b) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a = xtime(a);
            b >>>= 1;
        }
        return r;
    }

    private static int subWord(int w) {
        return (SBOX[w >>> 24] & 0xff) << 24 | (SBOX[(w >>> 16) & 0xff] & 0xff) << 16
                | (SBOX[(w >>> 8) & 0xff] & 0xff) << 8 | (SBOX[w & 0xff] & 0xff);
    }

    /**
     * Expands the key into enc (and the same words into dec, which decryptBlock walks backwards).
     *
     * @return the number of rounds
     */
    static int expandKey(byte[] key, int blockLen, int[] enc, int[] dec) {
        int nk = key.length / 4;
        int nb = blockLen / 4;
        int rounds = Math.max(nk, nb) + 6;
        int total = nb * (rounds + 1);
        for (int i = 0; i < nk; i++) {
            enc[i] = (key[4 * i] & 0xff) << 24 | (key[4 * i + 1] & 0xff) << 16 | (key[4 * i + 2] & 0xff) << 8 | (key[4 * i + 3] & 0xff);
        }
        int rcon = 1;
        for (int i = nk; i < total; i++) {
            int t = enc[i - 1];
            if (i % nk == 0) {
                t = subWord((t << 8) | (t >>> 24)) ^ (rcon << 24);
                rcon = xtime(rcon);
            } else if (nk > 6 && i % nk == 4) {
                t = subWord(t);
            }
            enc[i] = enc[i - nk] ^ t;
        }
        System.arraycopy(enc, 0, dec, 0, total);
        return rounds;
    }

    private static int[] shifts(int nb) {
        return nb == 8 ? new int[] { 0, 1, 3, 4 } : new int[] { 0, 1, 2, 3 };
    }

    private static void addRoundKey(byte[] b, int[] keys, int round, int nb) {
        for (int c = 0; c < nb; c++) {
            int w = keys[round * nb + c];
            b[4 * c] ^= (byte) (w >>> 24);
            b[4 * c + 1] ^= (byte) (w >>> 16);
            b[4 * c + 2] ^= (byte) (w >>> 8);
            b[4 * c + 3] ^= (byte) w;
        }
    }

    private static void shiftRows(byte[] b, int nb, boolean inverse) {
        int[] s = shifts(nb);
        byte[] row = new byte[nb];
        for (int r = 1; r < 4; r++) {
            for (int c = 0; c < nb; c++) {
                int from = inverse ? (c - s[r] + nb) % nb : (c + s[r]) % nb;
                row[c] = b[4 * from + r];
            }
            for (int c = 0; c < nb; c++) {
                b[4 * c + r] = row[c];
            }
        }
    }

    private static void mixColumns(byte[] b, int nb, boolean inverse) {
        int m0 = inverse ? 14 : 2, m1 = inverse ? 11 : 3, m2 = inverse ? 13 : 1, m3 = inverse ? 9 : 1;
        for (int c = 0; c < nb; c++) {
            int a0 = b[4 * c] & 0xff, a1 = b[4 * c + 1] & 0xff, a2 = b[4 * c + 2] & 0xff, a3 = b[4 * c + 3] & 0xff;
            b[4 * c] = (byte) (mul(a0, m0) ^ mul(a1, m1) ^ mul(a2, m2) ^ mul(a3, m3));
            b[4 * c + 1] = (byte) (mul(a0, m3) ^ mul(a1, m0) ^ mul(a2, m1) ^ mul(a3, m2));
            b[4 * c + 2] = (byte) (mul(a0, m2) ^ mul(a1, m3) ^ mul(a2, m0) ^ mul(a3, m1));
            b[4 * c + 3] = (byte) (mul(a0, m1) ^ mul(a1, m2) ^ mul(a2, m3) ^ mul(a3, m0));
        }
    }

    /** Encrypts the first blockLen bytes of b in place. */
    static void encryptBlock(byte[] b, int[] keys, int rounds, int blockLen) {
        int nb = blockLen / 4;
        addRoundKey(b, keys, 0, nb);
        for (int round = 1; round <= rounds; round++) {
            for (int i = 0; i < blockLen; i++) {
                b[i] = SBOX[b[i] & 0xff];
            }
            shiftRows(b, nb, false);
            if (round != rounds) {
                mixColumns(b, nb, false);
            }
            addRoundKey(b, keys, round, nb);
        }
    }

    /** Decrypts the first blockLen bytes of b in place. */
    static void decryptBlock(byte[] b, int[] keys, int rounds, int blockLen) {
        int nb = blockLen / 4;
        addRoundKey(b, keys, rounds, nb);
        for (int round = rounds - 1; round >= 0; round--) {
            shiftRows(b, nb, true);
            for (int i = 0; i < blockLen; i++) {
                b[i] = INV_SBOX[b[i] & 0xff];
            }
            addRoundKey(b, keys, round, nb);
            if (round != 0) {
                mixColumns(b, nb, true);
            }
        }
    }
}

package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HexFormat;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.OCBBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.Test;

class OcbCodecTest {

    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    static byte[] seq(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) i;
        }
        return b;
    }

    /** OCB-ENCRYPT(K, N, A, P) through OcbCodec: ciphertext followed by the tag. */
    static byte[] ocb(byte[] key, byte[] nonce, byte[] aad, byte[] plain, int tagBits) throws Exception {
        AeadCipher.State state = new AeadCipher.State();
        OcbCodec.init(state, true, key, nonce, aad, tagBits);
        byte[] data = plain.clone();
        byte[] tag = new byte[tagBits / 8];
        OcbCodec.doFinal(state, data, tag);
        byte[] out = Arrays.copyOf(data, data.length + tag.length);
        System.arraycopy(tag, 0, out, data.length, tag.length);
        return out;
    }

    @Test
    void rfc7253SampleResults() throws Exception {
        byte[] key = hex("000102030405060708090a0b0c0d0e0f");
        String nonce = "bbaa998877665544332211";
        assertEquals("785407bfffc8ad9edcc5520ac9111ee6", hex(ocb(key, hex(nonce + "00"), new byte[0], new byte[0], 128)));
        assertEquals("6820b3657b6f615a5725bda0d3b4eb3a257c9af1f8f03009", hex(ocb(key, hex(nonce + "01"), seq(8), seq(8), 128)));
        assertEquals("81017f8203f081277152fade694a0a00", hex(ocb(key, hex(nonce + "02"), seq(8), new byte[0], 128)));
        assertEquals("45dd69f8f5aae72414054cd1f35d82760b2cd00d2f99bfa9", hex(ocb(key, hex(nonce + "03"), new byte[0], seq(8), 128)));
        assertEquals("571d535b60b277188be5147170a9a22c3ad7a4ff3835b8c5701c1ccec8fc3358", hex(ocb(key, hex(nonce + "04"), seq(16), seq(16), 128)));
        assertEquals("4412923493c57d5de0d700f753cce0d1d2d95060122e9f15a5ddbfc5787e50b5cc55ee507bcb084e479ad363ac366b95a98ca5f3000b1479",
                hex(ocb(key, hex(nonce + "0f"), new byte[0], seq(40), 128)));
        // The 96-bit-tag sample with key 0F0E0D...00
        byte[] key96 = hex("0f0e0d0c0b0a09080706050403020100");
        assertEquals("1792a4e31e0755fb03e31b22116e6c2ddf9efd6e33d536f1a0124b0a55bae884ed93481529c76b6ad0c515f4d1cdd4fdac4f02aa",
                hex(ocb(key96, hex("bbaa9988776655443322110d"), seq(40), seq(40), 96)));
    }

    @Test
    void rfc7253IterativeTagForEachTagLength() throws Exception {
        String[][] expected = { { "128", "67e944d23256c5e0b6c61fa22fdf1ea2" }, { "96", "77a3d8e73589158d25d01209" }, { "64", "192c9b7bd90ba06a" } };
        for (String[] e : expected) {
            int tagBits = Integer.parseInt(e[0]);
            byte[] key = new byte[16];
            key[15] = (byte) tagBits;
            ByteArrayOutputStream c = new ByteArrayOutputStream();
            for (int i = 0; i < 128; i++) {
                byte[] s = new byte[i];
                c.write(ocb(key, nonce(3 * i + 1), s, s, tagBits));
                c.write(ocb(key, nonce(3 * i + 2), new byte[0], s, tagBits));
                c.write(ocb(key, nonce(3 * i + 3), s, new byte[0], tagBits));
            }
            assertEquals(e[1], hex(ocb(key, nonce(385), c.toByteArray(), new byte[0], tagBits)), "TAGLEN " + tagBits);
        }
    }

    static byte[] nonce(int n) {
        byte[] b = new byte[12];
        b[10] = (byte) (n >>> 8);
        b[11] = (byte) n;
        return b;
    }

    @Test
    void longerKeysNoncesAndLengthsMatchBouncyCastle() throws Exception {
        for (int keyLen : new int[] { 16, 24, 32 }) {
            for (int nonceLen : new int[] { 1, 7, 12, 15 }) {
                for (int len : new int[] { 0, 1, 15, 16, 17, 47, 48, 70, 130 }) {
                    byte[] key = Arrays.copyOf(seq(keyLen + 3), keyLen);
                    byte[] n = Arrays.copyOfRange(seq(40), 20, 20 + nonceLen);
                    byte[] aad = Arrays.copyOf(seq(len + 5), len / 2 + 3);
                    byte[] p = seq(len);
                    OCBBlockCipher bc = new OCBBlockCipher(AESEngine.newInstance(), AESEngine.newInstance());
                    bc.init(true, new AEADParameters(new KeyParameter(key), 128, n, aad));
                    byte[] out = new byte[bc.getOutputSize(len)];
                    int k = bc.processBytes(p, 0, len, out, 0);
                    bc.doFinal(out, k);
                    assertEquals(hex(out), hex(ocb(key, n, aad, p, 128)), keyLen + "/" + nonceLen + "/" + len);
                }
            }
        }
    }

    @Test
    void decryptsInPiecesAndRefusesChangedTag() throws Exception {
        byte[] key = seq(32);
        byte[] nonce = hex("bbaa99887766554433221104");
        byte[] plain = seq(53);
        byte[] sealed = ocb(key, nonce, seq(20), plain, 128);
        // Decrypting: AAD in two calls, the whole blocks first, then the tail through doFinal.
        AeadCipher.State state = new AeadCipher.State();
        OcbCodec.init(state, false, key, nonce, Arrays.copyOf(seq(20), 7), 128);
        OcbCodec.absorb(Arrays.copyOfRange(seq(20), 7, 20), state);
        byte[] data = Arrays.copyOf(sealed, 53);
        OcbCodec.processFullBlocks(state, data, 0, 48, data, 0);
        byte[] tail = Arrays.copyOfRange(data, 48, 53);
        byte[] tag = new byte[16];
        OcbCodec.doFinal(state, tail, tag);
        System.arraycopy(tail, 0, data, 48, 5);
        assertArrayEquals(plain, data);
        assertEquals(hex(Arrays.copyOfRange(sealed, 53, 69)), hex(tag));

        // The algorithm object's transforms: ciphertext||tag out, a changed tag refused.
        OcbCodec g = new OcbCodec();
        g.setKey(key);
        g.setIv(nonce);
        byte[] ct = g.getEncryptor().encode(plain, 0, plain.length);
        assertEquals(hex(ocb(key, nonce, null, plain, 128)), hex(ct));
        assertArrayEquals(plain, g.getDecryptor().encode(ct, 0, ct.length));
        ct[ct.length - 1] ^= 1;
        CryptoException e = assertThrows(CryptoException.class, () -> g.getDecryptor().encode(ct, 0, ct.length));
        assertEquals("The authentication tag does not match.", e.getMessage());
    }

    @Test
    void fifteenByteNonceWithShortTagsMatchesBouncyCastle() throws Exception {
        byte[] key = seq(16);
        byte[] n = Arrays.copyOfRange(seq(40), 20, 35);
        for (int tagBits : new int[] { 64, 96 }) {
            OCBBlockCipher bc = new OCBBlockCipher(AESEngine.newInstance(), AESEngine.newInstance());
            bc.init(true, new AEADParameters(new KeyParameter(key), tagBits, n, seq(5)));
            byte[] out = new byte[bc.getOutputSize(20)];
            bc.doFinal(out, bc.processBytes(seq(20), 0, 20, out, 0));
            assertEquals(hex(out), hex(ocb(key, n, seq(5), seq(20), tagBits)), "TAGLEN " + tagBits);
        }
    }
}

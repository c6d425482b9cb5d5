package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.engines.TEAEngine;
import org.bouncycastle.crypto.engines.XTEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

class CiphersByNameTest {

    static final HexFormat HEX = HexFormat.of();
    static final BouncyCastleProvider BC = new BouncyCastleProvider();

    static byte[] seq(int from, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (from + i * 7);
        }
        return b;
    }

    static Codec codec(String name, byte[] key, byte[] iv, boolean encrypt, int mode, int padding, String params)
            throws Exception {
        CipherInitializer c = new CipherInitializer();
        c.init(name, key, iv, encrypt, mode, padding, params);
        return c.transform;
    }

    static byte[] run(String name, byte[] key, byte[] iv, boolean encrypt, int mode, int padding, String params,
            byte[] data) throws Exception {
        return codec(name, key, iv, encrypt, mode, padding, params).encode(data, 0, data.length);
    }

    static byte[] jca(String t, byte[] key, AlgorithmParameterSpec spec, byte[] data) throws Exception {
        Cipher c;
        try {
            c = Cipher.getInstance(t);
        } catch (Exception e) {
            c = Cipher.getInstance(t, BC);
        }
        SecretKeySpec k = new SecretKeySpec(key, t.split("/")[0]);
        if (spec == null) {
            c.init(Cipher.ENCRYPT_MODE, k);
        } else {
            c.init(Cipher.ENCRYPT_MODE, k, spec);
        }
        return c.doFinal(data);
    }

    @Test
    void aesMatchesFips197AndSp80038a() throws Exception {
        byte[] pt = HEX.parseHex("00112233445566778899aabbccddeeff");
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", HEX.formatHex(run("AES", seq16(), new byte[0], true, 2, 1, "", pt)));
        assertEquals("8ea2b7ca516745bfeafc49904b496089", HEX.formatHex(run("aes", seq32(), new byte[0], true, 2, 1, "", pt)));
        assertArrayEquals(pt, run("aes", seq32(), new byte[0], false, 2, 1, "",
                HEX.parseHex("8ea2b7ca516745bfeafc49904b496089")));
        byte[] k = HEX.parseHex("2b7e151628aed2a6abf7158809cf4f3c");
        byte[] iv = seq16();
        byte[] p = HEX.parseHex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51");
        assertEquals("7649abac8119b246cee98e9b12e9197d5086cb9b507219ee95db113a917678b2",
                HEX.formatHex(run("aes", k, iv, true, 1, 1, "", p)));
        assertEquals("3b3fd92eb72dad20333449f8e83cfb4a7789508d16918f03f53c52dac54ed825",
                HEX.formatHex(run("aes", k, iv, true, 3, 1, "", p)));
        assertEquals("3b3fd92eb72dad20333449f8e83cfb4ac8a64537a0b3a93fcde3cdad9f1ce58b",
                HEX.formatHex(run("aes", k, iv, true, 4, 1, "", p)));
        // CFB8 by FeedbackSize, CBC with PKCS#7 padding at every length around a block, both directions
        assertArrayEquals(jca("AES/CFB8/NoPadding", k, new IvParameterSpec(iv), p),
                run("aes", k, iv, true, 4, 1, "FeedbackSize=8", p));
        for (int n : new int[] {0, 1, 15, 16, 17, 33}) {
            byte[] d = seq(n, n);
            byte[] ct = run("aes", k, iv, true, 0, 0, "", d);
            assertArrayEquals(jca("AES/CBC/PKCS5Padding", k, new IvParameterSpec(iv), d), ct, "len " + n);
            assertArrayEquals(d, run("aes", k, iv, false, 0, 0, "", ct), "len " + n);
        }
        // whole blocks through encodeInto, the last held back by the decryptor for its padding
        byte[] ct = run("aes", k, iv, true, 1, 2, "", p);
        Codec dec = codec("aes", k, iv, false, 1, 2, "");
        byte[] out = new byte[64];
        int n = dec.encodeInto(ct, 0, 32, out, 0);
        byte[] last = dec.encode(ct, 32, ct.length - 32);
        assertEquals(16, n);
        assertArrayEquals(p, concat(Arrays.copyOf(out, n), last));
    }

    @Test
    void everyNameEncryptsLikeItsReference() throws Exception {
        byte[] d = seq(3, 45);
        byte[] iv8 = seq(9, 8);
        byte[] iv16 = seq(9, 16);
        byte[] iv12 = seq(9, 12);
        // name, key, iv, reference transformation (null: no reference, round trip only)
        Object[][] cases = {
            {"3des", seq(1, 24), iv8, "DESede/CBC/PKCS5Padding"},
            {"tripledes", seq(1, 16), iv8, "DESede/CBC/PKCS5Padding"},
            {"des", seq(1, 8), iv8, "DES/CBC/PKCS5Padding"},
            {"rc2", seq(1, 16), iv8, "RC2/CBC/PKCS5Padding"},
            {"cast5", seq(1, 16), iv8, "CAST5/CBC/PKCS5Padding"},
            {"blowfish", seq(1, 20), iv8, "Blowfish/CBC/PKCS5Padding"},
            {"twofish", seq(1, 32), iv16, "Twofish/CBC/PKCS5Padding"},
            {"idea", seq(1, 16), iv8, "IDEA/CBC/PKCS5Padding"},
            {"arcfour", seq(1, 16), new byte[0], "ARCFOUR"},
            {"aes-gcm", seq(1, 32), iv12, "AES/GCM/NoPadding"},
            {"aes-ccm", seq(1, 16), iv12, "AES/CCM/NoPadding"},
            {"chacha20-poly1305", seq(1, 32), iv12, "ChaCha20-Poly1305"},
            {"tea", seq(1, 16), iv8, "TEA/CBC/PKCS5Padding"},
            {"xtea", seq(1, 16), iv8, "XTEA/CBC/PKCS5Padding"},
            {"xxtea", seq(1, 16), iv8, null},
            {"rijndael", seq(1, 32), iv16, "AES/CBC/PKCS5Padding"},
            {"salsa20", seq(1, 32), iv8, "Salsa20"},
            {"aes-ocb", seq(1, 16), iv12, null},
        };
        for (Object[] c : cases) {
            String name = (String) c[0];
            byte[] key = (byte[]) c[1];
            byte[] iv = (byte[]) c[2];
            byte[] ct = run(name, key, iv, true, 0, 0, "", d);
            if (c[3] != null) {
                String t = (String) c[3];
                AlgorithmParameterSpec spec = iv.length == 0 ? null
                        : t.contains("GCM") || t.contains("CCM") ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv);
                byte[] k = name.equals("tripledes") ? concat(key, Arrays.copyOf(key, 8)) : key;
                assertArrayEquals(jca(t, k, spec, d), ct, name);
            }
            assertArrayEquals(d, run(name, key, iv, false, 0, 0, "", ct), name);
        }
    }

    static byte[] seq16() {
        return seq16(0);
    }

    static byte[] seq16(int from) {
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            b[i] = (byte) (from + i);
        }
        return b;
    }

    static byte[] seq32() {
        return concat(seq16(0), seq16(16));
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] o = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, o, a.length, b.length);
        return o;
    }

    static byte[] bcEcb(BlockCipher e, byte[] key, byte[] data) {
        e.init(true, new KeyParameter(key));
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i += e.getBlockSize()) {
            e.processBlock(data, i, out, i);
        }
        return out;
    }

    @Test
    void optionsReachTheirEngines() throws Exception {
        byte[] d = seq(5, 64);
        // Rijndael with 192- and 256-bit blocks
        for (int bits : new int[] {192, 256}) {
            byte[] ct = run("rijndael", seq(1, 32), new byte[0], true, 2, 1, "BlockSize=" + bits, Arrays.copyOf(d, bits / 8 * 2));
            assertArrayEquals(bcEcb(new RijndaelEngine(bits), seq(1, 32), Arrays.copyOf(d, bits / 8 * 2)), ct, "" + bits);
            assertArrayEquals(Arrays.copyOf(d, bits / 8 * 2),
                    run("rijndael", seq(1, 32), new byte[0], false, 2, 1, "BlockSize=" + bits, ct));
        }
        // ChaCha20 with its initial counter: RFC 8439 2.4.2's first bytes
        byte[] sun = "Ladies and Gentlemen of the class of '99: If I could offer you only one tip for the future, sunscreen would be it."
                .getBytes("US-ASCII");
        byte[] cc = run("chacha20", seq32(), HEX.parseHex("000000000000004a00000000"), true, 0, 0,
                "ChaChaInitialCounter=1", sun);
        assertTrue(HEX.formatHex(cc).startsWith("6e2e359a2568f98041ba0728dd0d6981"));
        // Salsa20/12 and TEA with 16 cycles
        org.bouncycastle.crypto.engines.Salsa20Engine s12 = new org.bouncycastle.crypto.engines.Salsa20Engine(12);
        s12.init(true, new org.bouncycastle.crypto.params.ParametersWithIV(new KeyParameter(seq(1, 32)), seq(9, 8)));
        byte[] ref = new byte[d.length];
        s12.processBytes(d, 0, d.length, ref, 0);
        assertArrayEquals(ref, run("salsa20", seq(1, 32), seq(9, 8), true, 0, 0, "SalsaRounds=12,Unknown=1,bad", d));
        byte[] t16 = run("tea", seq(1, 16), new byte[0], true, 2, 1, "TeaRounds=16", d);
        assertFalse(Arrays.equals(bcEcb(new TEAEngine(), seq(1, 16), d), t16));
        assertArrayEquals(d, run("tea", seq(1, 16), new byte[0], false, 2, 1, "TeaRounds=16", t16));
        assertArrayEquals(bcEcb(new XTEAEngine(), seq(1, 16), d), run("xtea", seq(1, 16), new byte[0], true, 2, 1, "", d));

        CryptoException e = assertThrows(CryptoException.class, () -> run("serpent", seq(1, 16), new byte[0], true, 0, 0, "", d));
        assertEquals("Could not create symmetric algorithm: \"serpent\" not supported.", e.getMessage());
        e = assertThrows(CryptoException.class, () -> run("aes", seq(1, 20), new byte[0], true, 0, 0, "", d));
        assertEquals("Key size is not valid for this algorithm.", e.getMessage());
        e = assertThrows(CryptoException.class, () -> run("aes", seq(1, 16), new byte[0], true, 0, 0, "BlockSize=256", d));
        assertEquals("Block size is not valid for this algorithm.", e.getMessage());
        assertThrows(CryptoException.class, () -> run("aes", seq(1, 16), seq16(), false, 1, 2, "", new byte[16]));
    }

    @Test
    void aesOcbByName() throws Exception {
        byte[] key = seq16();
        // RFC 7253 Appendix A, the samples without associated data
        assertEquals("785407bfffc8ad9edcc5520ac9111ee6",
                HEX.formatHex(run("aes-ocb", key, HEX.parseHex("bbaa99887766554433221100"), true, 0, 0, "", new byte[0])));
        assertEquals("45dd69f8f5aae72414054cd1f35d82760b2cd00d2f99bfa9", HEX.formatHex(run("aes-ocb", key,
                HEX.parseHex("bbaa99887766554433221103"), true, 0, 0, "", HEX.parseHex("0001020304050607"))));
        byte[] sealed = run("aes-ocb", key, seq(7, 12), true, 0, 0, "", seq(1, 40));
        assertArrayEquals(seq(1, 40), run("aes-ocb", key, seq(7, 12), false, 0, 0, "", sealed));
        sealed[sealed.length - 1] ^= 1;
        assertThrows(CryptoException.class, () -> run("aes-ocb", key, seq(7, 12), false, 0, 0, "", sealed));
    }
}

package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.Test;

class BlockCiphersTest {

    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    static byte[] random(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    static byte[] run(AbstractCipher c, boolean encrypt, byte[] key, byte[] iv, int mode, int padding, byte[] data) throws Exception {
        c.setKey(key);
        if (iv != null) {
            c.setIv(iv);
        }
        c.setMode(mode);
        c.setPadding(padding);
        Codec t = encrypt ? c.getEncryptor() : c.getDecryptor();
        return t.encode(data, 0, data.length);
    }

    static byte[] jdk(String transformation, String alg, boolean encrypt, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        int op = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if (iv == null) {
            c.init(op, new SecretKeySpec(key, alg));
        } else {
            c.init(op, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
        }
        return c.doFinal(data);
    }

    @Test
    void aesFips197BlockVectors() throws Exception {
        byte[] pt = hex("00112233445566778899aabbccddeeff");
        String[][] vectors = {
            { "000102030405060708090a0b0c0d0e0f", "69c4e0d86a7b0430d8cdb78070b4c55a" },
            { "000102030405060708090a0b0c0d0e0f1011121314151617", "dda97ca4864cdfe06eaf70a0ec0d7191" },
            { "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f", "8ea2b7ca516745bfeafc49904b496089" },
        };
        for (String[] v : vectors) {
            byte[] ct = run(new AesEngine(), true, hex(v[0]), null, BlockCipherBase.ECB, BlockCipherBase.PAD_NONE, pt);
            assertEquals(v[1], hex(ct));
            assertArrayEquals(pt, run(new AesEngine(), false, hex(v[0]), null, BlockCipherBase.ECB, BlockCipherBase.PAD_NONE, ct));
        }
    }

    @Test
    void rijndaelLargerBlocksMatchBouncyCastle() throws Exception {
        for (int blockBits : new int[] { 192, 256 }) {
            for (int keyBytes : new int[] { 16, 24, 32 }) {
                byte[] key = random(keyBytes, blockBits + keyBytes);
                byte[] pt = random(blockBits / 8 * 3, keyBytes);
                org.bouncycastle.crypto.engines.RijndaelEngine bc = new org.bouncycastle.crypto.engines.RijndaelEngine(blockBits);
                bc.init(true, new KeyParameter(key));
                byte[] expected = new byte[pt.length];
                for (int i = 0; i < pt.length; i += blockBits / 8) {
                    bc.processBlock(pt, i, expected, i);
                }
                RijndaelEngine r = new RijndaelEngine();
                r.setBlockSize(blockBits);
                byte[] ct = run(r, true, key, null, BlockCipherBase.ECB, BlockCipherBase.PAD_NONE, pt);
                assertEquals(hex(expected), hex(ct), blockBits + "-bit block, " + keyBytes * 8 + "-bit key");
                RijndaelEngine d = new RijndaelEngine();
                d.setBlockSize(blockBits);
                assertArrayEquals(pt, run(d, false, key, null, BlockCipherBase.ECB, BlockCipherBase.PAD_NONE, ct));
            }
        }
    }

    @Test
    void aesModesMatchSp80038aAndJdk() throws Exception {
        byte[] key = hex("2b7e151628aed2a6abf7158809cf4f3c");
        byte[] iv = hex("000102030405060708090a0b0c0d0e0f");
        byte[] p1 = hex("6bc1bee22e409f96e93d7e117393172a");
        // SP 800-38A F.2.1 (CBC), F.3.13 (CFB128), F.4.1 (OFB): first block
        assertEquals("7649abac8119b246cee98e9b12e9197d", hex(run(new AesEngine(), true, key, iv, BlockCipherBase.CBC, BlockCipherBase.PAD_NONE, p1)));
        assertEquals("3b3fd92eb72dad20333449f8e83cfb4a", hex(run(new AesEngine(), true, key, iv, BlockCipherBase.CFB, BlockCipherBase.PAD_NONE, p1)));
        assertEquals("3b3fd92eb72dad20333449f8e83cfb4a", hex(run(new AesEngine(), true, key, iv, BlockCipherBase.OFB, BlockCipherBase.PAD_NONE, p1)));
        // Block boundaries: lengths around one and two blocks, each mode against the JDK
        String[][] modes = { { "1", "AES/CBC/PKCS5Padding" }, { "2", "AES/ECB/PKCS5Padding" }, { "3", "AES/OFB/NoPadding" }, { "4", "AES/CFB/NoPadding" } };
        for (String[] m : modes) {
            int mode = Integer.parseInt(m[0]);
            int padding = mode <= 2 ? BlockCipherBase.PAD_PKCS7 : BlockCipherBase.PAD_NONE;
            for (int len : new int[] { 0, 1, 15, 16, 17, 32, 33 }) {
                byte[] pt = random(len, len);
                byte[] expected = jdk(m[1], "AES", true, key, mode == 2 ? null : iv, pt);
                byte[] ct = run(new AesEngine(), true, key, iv, mode, padding, pt);
                assertEquals(hex(expected), hex(ct), m[1] + " length " + len);
                assertArrayEquals(pt, run(new AesEngine(), false, key, iv, mode, padding, ct), m[1] + " length " + len);
            }
        }
        // CFB with an 8-bit feedback is the JDK's CFB8
        byte[] pt = random(21, 5);
        AesEngine cfb8 = new AesEngine();
        cfb8.setFeedbackSize(8);
        assertEquals(hex(jdk("AES/CFB8/NoPadding", "AES", true, key, iv, pt)), hex(run(cfb8, true, key, iv, BlockCipherBase.CFB, BlockCipherBase.PAD_NONE, pt)));
    }

    @Test
    void paddingRules() throws Exception {
        byte[] key = random(16, 1);
        byte[] iv = random(16, 2);
        byte[] pt = random(20, 3);
        // Zeros pads to the block and is not stripped; ANSI X9.23 and ISO 10126 end with the count.
        byte[] zeros = run(new AesEngine(), false, key, iv, 1, 3, run(new AesEngine(), true, key, iv, 1, 3, pt));
        assertEquals(32, zeros.length);
        assertEquals(hex(pt) + "000000000000000000000000", hex(zeros));
        for (int padding : new int[] { 4, 5 }) {
            byte[] ct = run(new AesEngine(), true, key, iv, 1, padding, pt);
            assertEquals(32, ct.length);
            byte[] raw = run(new AesEngine(), false, key, iv, 1, 1, ct);
            assertEquals(12, raw[31]);
            assertArrayEquals(pt, run(new AesEngine(), false, key, iv, 1, padding, ct));
        }
        // No padding refuses a short block; a wrong key shows as bad PKCS7 padding.
        CryptoException e = assertThrows(CryptoException.class, () -> run(new AesEngine(), true, key, iv, 1, 1, pt));
        assertEquals("Length of the data to encrypt is invalid.", e.getMessage());
        byte[] ct = run(new AesEngine(), true, key, iv, 1, 2, hex("00112233445566778899aabbccdd"));
        assertThrows(CryptoException.class, () -> run(new AesEngine(), false, random(16, 9), iv, 1, 2, ct));
        // Fed in pieces, the decryptor keeps the last block back for the padding.
        AesEngine aes = new AesEngine();
        aes.setKey(key);
        aes.setIv(iv);
        Codec d = aes.getDecryptor();
        byte[] whole = run(new AesEngine(), true, key, iv, 1, 2, pt);
        byte[] out = new byte[32];
        assertEquals(16, d.encodeInto(whole, 0, 32, out, 0));
        byte[] tail = d.encode(new byte[0], 0, 0);
        assertEquals(hex(pt), hex(out).substring(0, 32) + hex(tail));
    }

    @Test
    void keyAndBlockSizes() throws Exception {
        assertThrows(CryptoException.class, () -> new AesEngine().setKey(new byte[20]));
        assertThrows(CryptoException.class, () -> new AesEngine().setBlockSize(256));
        assertThrows(CryptoException.class, () -> new TripleDesEngine().setKey(new byte[8]));
        RijndaelEngine r = new RijndaelEngine();
        r.setBlockSize(192);
        assertEquals(192, r.getBlockSize());
        assertTrue(r.isValidKeySize(192));
        assertFalse(r.isValidKeySize(160));
    }

    @Test
    void tripleDesSp80067AndJdk() throws Exception {
        // SP 800-67 Appendix B: three keys, ECB
        byte[] key = hex("0123456789ABCDEF 23456789ABCDEF01 456789ABCDEF0123");
        byte[] pt = "The qufck brown fox jump".getBytes("US-ASCII");
        byte[] ct = run(new TripleDesEngine(), true, key, null, BlockCipherBase.ECB, BlockCipherBase.PAD_NONE, pt);
        assertEquals("a826fd8ce53b855fcce21c8112256fe668d5c05dd9b6b900", hex(ct));
        assertArrayEquals(pt, run(new TripleDesEngine(), false, key, null, BlockCipherBase.ECB, BlockCipherBase.PAD_NONE, ct));
        // Two-key (K1 K2 K1) and each mode against the JDK's DESede
        byte[] key2 = hex("0123456789ABCDEF 23456789ABCDEF01");
        byte[] key3 = hex("0123456789ABCDEF 23456789ABCDEF01 0123456789ABCDEF");
        byte[] iv = random(8, 4);
        byte[] data = random(13, 6);
        String[] modes = { "", "DESede/CBC/PKCS5Padding", "DESede/ECB/PKCS5Padding", "DESede/OFB/NoPadding", "DESede/CFB/NoPadding" };
        for (int mode = 1; mode <= 4; mode++) {
            int padding = mode <= 2 ? 2 : 1;
            byte[] expected = jdk(modes[mode], "DESede", true, key3, mode == 2 ? null : iv, data);
            byte[] got = run(new TripleDesEngine(), true, key2, iv, mode, padding, data);
            assertEquals(hex(expected), hex(got), modes[mode]);
            assertArrayEquals(data, run(new TripleDesEngine(), false, key2, iv, mode, padding, got), modes[mode]);
        }
    }

    @Test
    void desMatchesJdk() throws Exception {
        byte[] key = hex("133457799BBCDFF1");
        // The classic worked example: 0123456789ABCDEF -> 85E813540F0AB405
        assertEquals("85e813540f0ab405", hex(run(new DesEngine(), true, key, null, 2, 1, hex("0123456789ABCDEF"))));
        byte[] iv = random(8, 7);
        byte[] data = random(19, 8);
        byte[] ct = run(new DesEngine(), true, key, iv, 1, 2, data);
        assertEquals(hex(jdk("DES/CBC/PKCS5Padding", "DES", true, key, iv, data)), hex(ct));
        assertArrayEquals(data, run(new DesEngine(), false, key, iv, 1, 2, ct));
    }
}

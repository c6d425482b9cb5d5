package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.Adler32;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.crypto.digests.SHAKEDigest;
import org.junit.jupiter.api.Test;

class HashesTest {

    static final HexFormat HEX = HexFormat.of();

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    static byte[] data(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 7 + 3);
        }
        return b;
    }

    static byte[] named(String name, byte[] input) throws Exception {
        NamedDigest d = new NamedDigest();
        d.setAlgorithm(name);
        d.update(input, 0, input.length, true);
        return d.getLastOutput();
    }

    static byte[] jdk(String name, byte[] input) throws Exception {
        return MessageDigest.getInstance(name).digest(input);
    }

    static byte[] shake(int bits, int outBytes, byte[] input) {
        SHAKEDigest d = new SHAKEDigest(bits);
        d.update(input, 0, input.length);
        byte[] out = new byte[outBytes];
        d.doFinal(out, 0, outBytes);
        return out;
    }

    @Test
    void sha3AndShakeMatchFips202() throws Exception {
        assertEquals("b751850b1a57168a5693cd924b6b096e08f621827444f70d884f5d0240d2712e10e116e9192af3c91a7ec57647e3934057340b4cf408d5a56592f8274eec53f0",
                HEX.formatHex(Sha3SpongeDigest(ascii("abc"))));
        assertEquals("e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf",
                HEX.formatHex(named("sha3-224", ascii("abc"))));
        // Every length up to two SHA3-224 blocks, including 71 (rate - 1 for SHA3-512: one pad byte 0x86)
        for (int n = 0; n <= 290; n++) {
            byte[] in = data(n);
            assertArrayEquals(jdk("SHA3-224", in), named("sha3_224", in), "224/" + n);
            assertArrayEquals(jdk("SHA3-256", in), named("sha3-256", in), "256/" + n);
            assertArrayEquals(jdk("SHA3-384", in), named("sha3_384", in), "384/" + n);
            assertArrayEquals(jdk("SHA3-512", in), named("sha3-512", in), "512/" + n);
            assertArrayEquals(shake(256, 64, in), named("shake256", in), "shake256/" + n);
            assertArrayEquals(shake(128, 16, in), named("shake128", in), "shake128/" + n);
        }
        // Keccak padding: Keccak-512("") and Ethereum's Keccak-256("")
        assertEquals("0eab42de4c3ceb9235fc91acffe746b29c29a8c366b7c60e4e67c466f36a4304c00fa9caf9d87976ba469bcbe06713b435f091ef2769fb160cdab33d3670680e",
                HEX.formatHex(named("keccak512", new byte[0])));
        assertEquals("c5d2460186f7233c927e7db2dcc703c0e500b653ca82273b7bfad8045d85a470",
                HEX.formatHex(named("keccak256", new byte[0])));
        // SHAKE with a chosen output length, longer than one rate
        Shake256 s256 = new Shake256();
        s256.setOutputBits(2400);
        assertArrayEquals(shake(256, 300, data(71)), fin(s256, data(71)));
        Shake128 s128 = new Shake128();
        assertEquals("7f9c2ba4e88f827d616045507605853e", HEX.formatHex(fin(s128, new byte[0])));
    }

    static byte[] fin(AbstractHash h, byte[] in) {
        h.update(in, 0, in.length);
        return h.finish();
    }

    static byte[] Sha3SpongeDigest(byte[] in) {
        return fin(new Sha3Sponge(), in);
    }

    @Test
    void sha3SpongeChunksAndCloneMidStream() throws Exception {
        byte[] in = data(500);
        for (int split : new int[] {1, 71, 72, 73, 143, 144, 200}) {
            Sha3Sponge s = new Sha3Sponge();
            s.transform(in, 0, split, null, 0);
            Sha3Sponge copy = (Sha3Sponge) s.clone();
            s.update(in, split, in.length - split);
            assertArrayEquals(jdk("SHA3-512", in), s.finish(), "split " + split);
            copy.update(in, split, in.length - split);
            assertArrayEquals(jdk("SHA3-512", in), copy.finish(), "clone at " + split);
        }
        // A SHAKE engine cloned mid-stream stays SHAKE
        Shake256 shake = new Shake256();
        shake.update(in, 0, 100);
        Shake256 copy = (Shake256) shake.clone();
        copy.update(in, 100, 400);
        assertArrayEquals(shake(256, 64, in), copy.finish());
    }

    @Test
    void sha512TruncatedMatchFips180() throws Exception {
        assertEquals("4634270f707b6a54daae7530460842e20e37ed265ceee9a43e8924aa",
                HEX.formatHex(named("sha512/224", ascii("abc"))));
        assertEquals("53048e2681941ef99b2e29b76b4c7dabe4c2d0c634fc6d46e0e2f13107e7af23",
                HEX.formatHex(named("sha-512/256", ascii("abc"))));
        // Padding at the block boundary: 111 bytes fit the length in one block, 112 need two
        for (int n : new int[] {0, 1, 111, 112, 127, 128, 129, 239, 240, 256, 1000}) {
            byte[] in = data(n);
            assertArrayEquals(jdk("SHA-512/224", in), named("sha-512/224", in), "224/" + n);
            assertArrayEquals(jdk("SHA-512/256", in), named("sha512/256", in), "256/" + n);
        }
        Sha512_256Digest d = new Sha512_256Digest();
        d.update(data(1000), 0, 300);
        Sha512_256Digest c = (Sha512_256Digest) d.clone();
        c.update(data(1000), 300, 700);
        assertArrayEquals(jdk("SHA-512/256", data(1000)), c.finish());
    }

    @Test
    void digestByNameAndCopy() throws Exception {
        String[][] names = {
            {"md2", "MD2"}, {"md5", "MD5"}, {"sha1", "SHA-1"}, {"sha-224", "SHA-224"}, {"sha256", "SHA-256"},
            {"sha-384", "SHA-384"}, {"SHA512", "SHA-512"}};
        for (String[] n : names) {
            for (byte[] in : new byte[][] {new byte[0], ascii("abc")}) {
                assertArrayEquals(jdk(n[1], in), named(n[0], in), n[0]);
            }
        }
        assertEquals("a448017aaf21d8525fc10ae87aa6729d", HEX.formatHex(named("md4", ascii("abc"))));
        assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", HEX.formatHex(named("ripemd-160", ascii("abc"))));
        assertEquals("508c5e8c327c14e2e1a72ba34eeb452f37458b209ed63a294d999b4c86675982", HEX.formatHex(named("blake2s", ascii("abc"))));
        assertEquals("ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d17d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923",
                HEX.formatHex(named("blake2b", ascii("abc"))));
        assertEquals(HEX.formatHex(jdk("MD5", ascii("abc"))) + HEX.formatHex(jdk("SHA-1", ascii("abc"))),
                HEX.formatHex(named("md5sha1", ascii("abc"))));
        CryptoException e = assertThrows(CryptoException.class, () -> new NamedDigest().setAlgorithm("sha999"));
        assertEquals("Could not create hash algorithm: \"sha999\" not supported.", e.getMessage());

        // copy mid-stream continues on its own
        for (String name : new String[] {"sha256", "sha3-512", "ripemd160"}) {
            NamedDigest d = new NamedDigest();
            d.setAlgorithm(name);
            d.update(data(300), 0, 100, false);
            HashAlgorithm copy = d.copy();
            copy.update(data(300), 100, 200, true);
            assertArrayEquals(named(name, data(300)), copy.getLastOutput(), name);
        }
        NamedDigest md2 = new NamedDigest();
        md2.setAlgorithm("md2");
        assertThrows(PacketException.class, md2::copy);

        // the JCA-backed twin
        MessageDigestHash h = new MessageDigestHash();
        h.init("sha3_256");
        h.update(ascii("a"), 0, 1, false);
        HashAlgorithm hc = h.copy();
        h.update(ascii("bc"), 0, 2, true);
        assertArrayEquals(jdk("SHA3-256", ascii("abc")), h.getDigestValue());
        hc.update(ascii("bc"), 0, 2, true);
        assertArrayEquals(jdk("SHA3-256", ascii("abc")), hc.getDigestValue());
        h.finish();
        assertEquals(0, h.getDigestValue().length);
        assertTrue(MessageDigestHash.isSupported("sha512/224"));
        assertThrows(CryptoException.class, () -> new MessageDigestHash().init("nohash"));
    }

    static byte[] hmac(String name, byte[] key, byte[] msg) throws Exception {
        HmacCalculator h = new HmacCalculator();
        h.init(name, key);
        h.update(msg, 0, 3, false);
        h.update(msg, 3, msg.length - 3, true);
        byte[] a = h.getMac();
        MacHasher j = new MacHasher();
        if (!name.contains("ripemd") && !name.contains("blake")) {
            j.init(name, key);
            j.process(msg, 0, msg.length, true);
            assertArrayEquals(a, j.getResult(), name);
        }
        return a;
    }

    @Test
    void hmacMatchesRfcVectors() throws Exception {
        byte[] key = ascii("Jefe");
        byte[] msg = ascii("what do ya want for nothing?");
        assertEquals("750c783e6ab0b503eaa86e310a5db738", HEX.formatHex(hmac("HMACMD5", key, msg)));
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", HEX.formatHex(hmac("HmacSHA1", key, msg)));
        assertEquals("a30e01098bc6dbbf45690f3a7e9e6d0f8bbea2a39e6148008fd05e44", HEX.formatHex(hmac("hmacsha224", key, msg)));
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", HEX.formatHex(hmac("HmacSHA256", key, msg)));
        assertEquals("af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e8e2240ca5e69e2c78b3239ecfab21649",
                HEX.formatHex(hmac("HmacSHA384", key, msg)));
        assertEquals("164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737",
                HEX.formatHex(hmac("HmacSHA512", key, msg)));
        assertEquals("dda6c0213a485a9e24f4742064a7f033b43c4069", HEX.formatHex(hmac("hmacripemd160", key, msg)));
        assertEquals(32, hmac("hmacblake2s", key, msg).length);
        // RFC 4231 case 6: a key longer than the block is hashed first
        byte[] longKey = new byte[131];
        java.util.Arrays.fill(longKey, (byte) 0xaa);
        assertEquals("60e431591ee0b67f0d8a26aacbf5b77f8e0bc6213728c5140546040f0ee37f54",
                HEX.formatHex(hmac("hmacsha256", longKey, ascii("Test Using Larger Than Block-Size Key - Hash Key First"))));
        CryptoException e = assertThrows(CryptoException.class, () -> new HmacCalculator().init("hmacfoo", key));
        assertEquals("Could not create keyed hash algorithm: \"hmacfoo\" not supported.", e.getMessage());
        assertTrue(MacHasher.isAvailable("HmacSHA256"));
        assertFalse(MacHasher.isAvailable("HmacFoo"));
    }

    static byte[] pbkdf2(String prf, String p, String s, int c, int bits) throws Exception {
        Pbkdf2Generator g = new Pbkdf2Generator();
        if (prf != null) {
            g.setPrfName(prf);
        }
        g.setPassword(ascii(p));
        g.setSalt(ascii(s));
        g.setIterationCount(c);
        g.setKeyLength(bits);
        return g.deriveKey();
    }

    @Test
    void pbkdf2MatchesRfc6070AndRfc7914() throws Exception {
        assertEquals("0c60c80f961f0e71f3a9b524af6012062fe037a6", HEX.formatHex(pbkdf2(null, "password", "salt", 1, 160)));
        assertEquals("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957", HEX.formatHex(pbkdf2(null, "password", "salt", 2, 160)));
        assertEquals("4b007901b765489abead49d926f721d065a429c1", HEX.formatHex(pbkdf2(null, "password", "salt", 4096, 160)));
        // 25 bytes: two blocks, the second cut short
        assertEquals("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038",
                HEX.formatHex(pbkdf2(null, "passwordPASSWORDpassword", "saltSALTsaltSALTsaltSALTsaltSALTsalt", 4096, 200)));
        assertEquals("55ac046e56e3089fec1691c22544b605f94185216dde0465e68b9d57c20dacbc49ca9cccf179b645991664b39d77ef317c71b845b1e30bd509112041d3a19783",
                HEX.formatHex(pbkdf2("HMACSHA256", "passwd", "salt", 1, 512)));
        byte[] jdk = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec("Password".toCharArray(), ascii("NaCl"), 80000, 512)).getEncoded();
        assertArrayEquals(jdk, pbkdf2("hmacsha256", "Password", "NaCl", 80000, 512));
        assertThrows(CryptoException.class, () -> pbkdf2("HMACNONE", "p", "s", 1, 160));
    }

    @Test
    void adler32MatchesRfc1950AndJdk() {
        Adler32Checksum a = new Adler32Checksum();
        byte[] w = ascii("Wikipedia");
        a.update(w, 0, w.length);
        assertEquals(0x11E60398L, a.getValue());
        assertEquals("11e60398", HEX.formatHex(a.toBytes()));
        byte[] big = new byte[20000];
        java.util.Arrays.fill(big, (byte) 0xff);
        Adler32Checksum b = new Adler32Checksum();
        b.update(big, 0, 7000);
        b.update(big, 7000, 13000);
        Adler32 j = new Adler32();
        j.update(big);
        assertEquals(j.getValue(), b.getValue());
    }
}

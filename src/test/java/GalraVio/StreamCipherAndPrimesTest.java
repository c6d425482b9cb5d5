package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.ChaChaEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.jupiter.api.Test;

class StreamCipherAndPrimesTest {

    static final HexFormat HEX = HexFormat.of();

    static byte[] seq(int from, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (from + i);
        }
        return b;
    }

    static byte[] jdkChaCha(byte[] key, byte[] nonce12, int counter, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("ChaCha20");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new ChaCha20ParameterSpec(nonce12, counter));
        return c.doFinal(data);
    }

    @Test
    void chaCha20MatchesRfc8439AndXChaChaDraft() throws Exception {
        byte[] key = seq(0, 32);
        // RFC 8439 2.3.2: the block function's output is the key stream over zeros
        ChaCha20 block = new ChaCha20();
        block.setKey(key, HEX.parseHex("000000090000004a00000000"), 1, 0);
        byte[] ks = new byte[64];
        block.encrypt(ks);
        assertEquals("10f1e7e4d13b5915500fdd1fa32071c4c7d1f4c733c068030422aa9ac3d46c4ed2826446079faa0914c2d705d98b02a2b5129cd1de164eb9cbd083e8a2503c4e",
                HEX.formatHex(ks));

        // RFC 8439 2.4.2, fed in uneven pieces, then decrypted back
        byte[] plain = ("Ladies and Gentlemen of the class of '99: If I could offer you only one tip for the future,"
                + " sunscreen would be it.").getBytes(StandardCharsets.US_ASCII);
        byte[] nonce = HEX.parseHex("000000000000004a00000000");
        ChaCha20 enc = new ChaCha20();
        enc.setKey(key, nonce, 1, 0);
        byte[] out = plain.clone();
        int[] cuts = {0, 1, 63, 64, 65, 100, plain.length};
        for (int i = 0; i + 1 < cuts.length; i++) {
            byte[] piece = Arrays.copyOfRange(out, cuts[i], cuts[i + 1]);
            enc.encrypt(piece);
            System.arraycopy(piece, 0, out, cuts[i], piece.length);
        }
        assertTrue(HEX.formatHex(out).startsWith("6e2e359a2568f98041ba0728dd0d6981e97e7aec1d4360c20a27afccfd9fae0b"));
        assertArrayEquals(jdkChaCha(key, nonce, 1, plain), out);
        ChaCha20 dec = new ChaCha20();
        dec.setKey(key, nonce, 1, 0);
        dec.decrypt(out);
        assertArrayEquals(plain, out);

        // 8-byte nonce: DJB's layout (counter low word first), as BouncyCastle's ChaChaEngine
        byte[] iv8 = seq(0x40, 8);
        byte[] djb = new byte[200];
        ChaCha20 eight = new ChaCha20();
        eight.setKey(key, iv8, 3, 0);
        eight.encrypt(djb);
        ChaChaEngine bc = new ChaChaEngine(20);
        bc.init(true, new ParametersWithIV(new KeyParameter(key), iv8));
        bc.seekTo(3 * 64);
        byte[] ref = new byte[200];
        bc.processBytes(new byte[200], 0, 200, ref, 0);
        assertArrayEquals(ref, djb);

        // XChaCha20: HChaCha20 of the draft's 2.2.1 inputs gives its published subkey; the stream is
        // then ChaCha20 under that subkey with nonce 0^4 || the last 8 nonce bytes
        byte[] nonce24 = HEX.parseHex("000000090000004a000000003141592700010203deadbeef");
        byte[] subkey = HEX.parseHex("82413b4227b27bfed30e42508a877d73a0f9e4d58a74a853c12ec41326d3ecdc");
        byte[] x = seq(7, 150);
        ChaCha20 xc = new ChaCha20();
        xc.setKey(key, nonce24, 1, 1);
        byte[] xout = x.clone();
        xc.encrypt(xout);
        assertArrayEquals(jdkChaCha(subkey, HEX.parseHex("0000000000010203deadbeef"), 1, x), xout);
    }

    @Test
    void chaCha20CounterOverflowIsRefused() {
        ChaCha20 c = new ChaCha20();
        c.setKey(new byte[32], new byte[12], 0xffffffffL, 0);
        CryptoException e = assertThrows(CryptoException.class, () -> c.encrypt(new byte[65]));
        assertEquals("The ChaCha counter overflow.", e.getMessage());
    }

    @Test
    void candidateSieveKeepsExactlyThePrimes() throws Exception {
        // Below 32719^2 the sieve's table removes every composite, so the candidates are the primes
        for (long[] r : new long[][] {{3, 20000, 2}, {1000001, 1100001, 2}, {5, 300005, 4}}) {
            BigInteger start = BigInteger.valueOf(r[0]);
            BigInteger end = BigInteger.valueOf(r[1]);
            BigInteger step = BigInteger.valueOf(r[2]);
            CandidateSieve s = new CandidateSieve(start, end, step);
            List<BigInteger> got = new ArrayList<>();
            for (BigInteger c = s.nextCandidate(); c != null && c.compareTo(end) <= 0; c = s.nextCandidate()) {
                got.add(c);
            }
            List<BigInteger> primes = new ArrayList<>();
            for (BigInteger c = start; c.compareTo(end) <= 0; c = c.add(step)) {
                if (c.isProbablePrime(50)) {
                    primes.add(c);
                }
            }
            assertEquals(primes, got, "from " + r[0]);
        }
        // a large start: every candidate is coprime to the small primes
        BigInteger big = BigInteger.ONE.shiftLeft(200).add(BigInteger.ONE);
        CandidateSieve s = new CandidateSieve(big, big.add(BigInteger.valueOf(20000)), BigInteger.TWO);
        for (int i = 0; i < 50; i++) {
            BigInteger c = s.nextCandidate();
            for (int p = 3; p < 300; p += 2) {
                assertNotEquals(0, c.mod(BigInteger.valueOf(p)).signum(), c + " % " + p);
            }
        }
        CryptoException e = assertThrows(CryptoException.class,
                () -> new CandidateSieve(BigInteger.ONE, BigInteger.TEN, BigInteger.ZERO));
        assertEquals("m_Step should not be ZERO.", e.getMessage());
    }

    @Test
    void candidateSieveOverMoreThan2To32Candidates() throws Exception {
        BigInteger start = BigInteger.valueOf(3);
        CandidateSieve s = new CandidateSieve(start, start.add(BigInteger.ONE.shiftLeft(40)), BigInteger.TWO);
        List<BigInteger> got = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            got.add(s.nextCandidate());
        }
        assertEquals(List.of(BigInteger.valueOf(3), BigInteger.valueOf(5), BigInteger.valueOf(7), BigInteger.valueOf(11),
                BigInteger.valueOf(13)), got);
    }

    @Test
    void chaCha20NewKeyStartsAFreshBlock() throws Exception {
        byte[] nonce = HEX.parseHex("000000000000004a00000000");
        ChaCha20 c = new ChaCha20();
        c.setKey(seq(0, 32), nonce, 1, 0);
        c.encrypt(new byte[10]);
        c.setKey(seq(1, 32), nonce, 1, 0);
        byte[] out = new byte[64];
        c.encrypt(out);
        assertArrayEquals(jdkChaCha(seq(1, 32), nonce, 1, new byte[64]), out);
    }
}

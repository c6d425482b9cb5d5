package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CipherSessionTest {

    static CipherSession session(String suite, String pass) {
        CipherSession s = new CipherSession();
        s.init(suite, "NaCl-salt", pass, true);
        return s;
    }

    static byte[] send(CipherSession s, byte[] payload) {
        s.applyTag(true, payload, 0, payload.length);
        return s.encrypt(payload, 0, payload.length);
    }

    static byte[] receive(CipherSession s, byte[] packet) {
        s.applyTag(false, packet, 0, packet.length);
        return s.decrypt(packet, 0, packet.length);
    }

    @Test
    void packetsDecryptInASecondSession() throws Exception {
        for (String suite : new String[] {"AES256GCM", "AES128GCM", "AES256", "AES128"}) {
            CipherSession a = session(suite, "passphrase");
            CipherSession b = session(suite, "passphrase");
            for (int n : new int[] {0, 1, 14, 15, 16, 31, 100}) {
                byte[] payload = new byte[n];
                for (int i = 0; i < n; i++) {
                    payload[i] = (byte) (i * 13 + n);
                }
                byte[] packet = send(a, payload);
                assertEquals(0, (packet.length - (suite.endsWith("GCM") ? 28 : 16)) % 16, suite + "/" + n);
                assertArrayEquals(payload, receive(b, packet), suite + "/" + n);
            }
        }
    }

    @Test
    void eachGcmPacketOfASessionHasItsOwnNonce() {
        CipherSession a = session("AES256GCM", "passphrase");
        byte[] first = send(a, new byte[40]);
        byte[] second = send(a, new byte[40]);
        assertFalse(Arrays.equals(Arrays.copyOf(first, 12), Arrays.copyOf(second, 12)));
        assertArrayEquals(new byte[40], receive(session("AES256GCM", "passphrase"), second));
    }

    @Test
    void cbcPacketIsIvThenPaddedPayloadUnderThePbkdf2Key() throws Exception {
        byte[] payload = "hello over rudp".getBytes(StandardCharsets.US_ASCII);
        byte[] packet = send(session("AES256", "pw"), payload);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec("pw".toCharArray(), "NaCl-salt".getBytes(StandardCharsets.UTF_8), 1024, 256))
                .getEncoded();
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(packet, 0, 16));
        byte[] plain = c.doFinal(packet, 16, packet.length - 16);
        assertEquals(0, plain[0]); // 1 + 15 bytes fill one block exactly
        assertArrayEquals(payload, Arrays.copyOfRange(plain, 1, plain.length));
    }

    @Test
    void tamperedOrWrongKeyPacketIsRefused() {
        byte[] payload = new byte[40];
        byte[] packet = send(session("AES256GCM", "passphrase"), payload);
        for (int at : new int[] {0, 12, 30, packet.length - 1}) {
            byte[] bad = packet.clone();
            bad[at] ^= 1;
            assertThrows(PacketException.class, () -> receive(session("AES256GCM", "passphrase"), bad), "byte " + at);
        }
        assertThrows(PacketException.class, () -> receive(session("AES256GCM", "other"), packet));
    }
}

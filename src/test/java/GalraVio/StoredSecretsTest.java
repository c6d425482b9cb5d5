package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class StoredSecretsTest {

    static final String SECRET = "s3cr\u00e9t value \u2603";

    @Test
    void encryptorFormatsRoundTrip() throws Exception {
        for (String magic : new String[] {"AES256", "AES256PK", "AES256PKNEW", "PASSWORD"}) {
            Encryptor e = Encryptor.create(magic, "correct horse battery staple");
            String sealed = e.encrypt(SECRET);
            assertNotEquals(SECRET, sealed, magic);
            assertEquals(SECRET, e.decrypt(sealed), magic);
        }
        assertNull(Encryptor.create("ROT13", "k"));

        // AES256: AES-256 in OFB (.NET mode 3) under the zero-padded key text, as the JDK computes it
        Encryptor aes = Encryptor.create("AES256", "pw");
        byte[] kiv = Encryptor.padKey("pw", 48);
        Cipher jdk = Cipher.getInstance("AES/OFB/PKCS5Padding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(kiv, 0, 32, "AES"), new IvParameterSpec(kiv, 32, 16));
        String stored = Base64.getEncoder().encodeToString(jdk.doFinal(SECRET.getBytes("UTF-8")));
        assertEquals(stored, aes.encrypt(SECRET));
        // a stored secret reads back on a new object
        assertEquals(SECRET, Encryptor.create("AES256", "pw").decrypt(stored));
    }

    @Test
    void wrongKeyFailsAndKeyFormatsAreChosen() throws Exception {
        String sealed = Encryptor.create("AES256PK", "right").encrypt(SECRET);
        assertThrows(CryptoException.class, () -> Encryptor.create("AES256PK", "wrong").decrypt(sealed));
        String pw = Encryptor.create("PASSWORD", "right").encrypt(SECRET);
        assertThrows(Exception.class, () -> assertEquals(SECRET, Encryptor.create("PASSWORD", "wrong").decrypt(pw)));

        // AES256PKNEW takes a base64 key of 32 bytes or more; anything else falls back to the password form
        String rawKey = Base64.getEncoder().encodeToString(new byte[40]);
        assertEquals("AES256PKNEW", Encryptor.create("AES256PKNEW", rawKey).getAlgorithm());
        assertEquals("AES256PK", Encryptor.create("AES256PKNEW", "not a key").getAlgorithm());
        String newSealed = Encryptor.create("AES256PKNEW", rawKey).encrypt(SECRET);
        assertEquals(SECRET, Encryptor.create("AES256PKNEW", rawKey).decrypt(newSealed));
        assertThrows(CryptoException.class, () -> Encryptor.create("AES256PK", "x").decrypt(newSealed));
    }

    @Test
    void oauthEncryptionKey() throws Exception {
        byte[] k256 = new byte[32];
        for (int i = 0; i < 32; i++) {
            k256[i] = (byte) i;
        }
        EncryptionKeyProvider p = new EncryptionKeyProvider(Base64.getEncoder().encodeToString(k256), true);
        assertArrayEquals(k256, p.key);
        assertEquals(32, p.salt.length);
        byte[] k48 = new byte[48];
        k48[0] = 9;
        byte[] cut = new EncryptionKeyProvider(Base64.getEncoder().encodeToString(k48), true).key;
        assertEquals(32, cut.length);
        assertEquals(9, cut[0]);
        Exception e = assertThrows(Exception.class,
                () -> new EncryptionKeyProvider(Base64.getEncoder().encodeToString(new byte[16]), true));
        assertTrue(e.getMessage().contains("must be 256 bits, but the actual length is 128 bits"), e.getMessage());
        // no key: the built-in one is hidden and not decoded, so there is no key
        assertNull(new EncryptionKeyProvider(null, true).key);
        assertNull(EncryptionKeyProvider.DISABLED.key);
        assertThrows(CryptoException.class, () -> StringCipher.decrypt("k", "AFQe"));
    }
}

package GalraVio;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

/** Looks up MACs and digest sizes by name through the JCA. */
final class CryptoRegistry {

    private CryptoRegistry() {
    }

    /** A MAC for a JCA name such as "HMACSHA1" or "HmacSHA256" (names match case-insensitively). */
    public static MacFunction createMac(String name) throws CryptoException {
        try {
            return new MacFunction(Mac.getInstance(name));
        } catch (Exception e) {
            throw new CryptoException("Could not create MAC algorithm: \"" + name + "\" not supported.");
        }
    }

    public static int outputBits(MacFunction mac) {
        return mac.mac.getMacLength() * 8;
    }

    /** Keys the MAC; an empty key is allowed (HMAC pads it with zeros). */
    public static void setKey(MacFunction mac, byte[] key) throws CryptoException {
        try {
            mac.mac.init(rawKey(key, mac.mac.getAlgorithm()));
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public static byte[] doFinal(MacFunction mac) {
        return mac.mac.doFinal();
    }

    /** Digest size in bits of a JCA digest name, 0 when the name is not known. */
    public static int digestBits(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).getDigestLength() * 8;
        } catch (Exception e) {
            return 0;
        }
    }

    // SecretKeySpec refuses an empty key, which HMAC accepts.
    private static SecretKey rawKey(byte[] key, String algorithm) {
        final byte[] bytes = key.clone();
        return new SecretKey() {
            @Override
            public String getAlgorithm() {
                return algorithm;
            }

            @Override
            public String getFormat() {
                return "RAW";
            }

            @Override
            public byte[] getEncoded() {
                return bytes.clone();
            }
        };
    }
}

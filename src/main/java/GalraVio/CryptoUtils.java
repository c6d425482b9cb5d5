package GalraVio;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed digests. A digest with a zero-length key stands for a string the code keeps hidden (the built-in
 * sender password): hidden strings are not decoded, so it fails.
 */
public class CryptoUtils {

    /** HMAC-SHA256 of data under key; with an empty key, an error (hidden strings are not decoded). */
    public static byte[] digest(String key, String data) throws ConversionException {
        if (LookupUtils.isEmpty(key)) {
            throw ErrorFactory.create(ErrorCategory.CORE,
                    "Hidden strings are not decoded: give the SenderID and SenderPassword connection properties.");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw ErrorFactory.wrap(e);
        }
    }
}

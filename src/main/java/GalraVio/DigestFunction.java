package GalraVio;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of the formatters that hash their value: the JDK digest of the value's UTF-8 bytes, as lower-case hex.
 */
public abstract class DigestFunction extends FunctionBase {

    protected String digest(String value, String[] params, String algorithm) throws ConversionException {
        if (value == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new ConversionException(LookupUtils.functionName(this), e.getMessage(), e);
        }
    }
}

package GalraVio;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * XORs each char's low byte with a key stream made from the password (SHA-256 of the password
 * and a block counter). Applying it twice gives the text back, so one call serves both directions.
 */
final class PasswordCodec {

    private PasswordCodec() {
    }

    public static String apply(String password, String text) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] pw = password.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder(text.length());
        byte[] block = new byte[0];
        for (int i = 0; i < text.length(); i++) {
            if (i % 32 == 0) {
                sha.update(pw);
                int n = i / 32;
                sha.update(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
                block = sha.digest();
            }
            out.append((char) (text.charAt(i) ^ (block[i % 32] & 0xFF)));
        }
        return out.toString();
    }
}

package GalraVio;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Byte-array and string helpers shared by the crypto, encoding and transport code. */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /** Splits s at each occurrence of the literal separator; empty parts are kept. */
    public static String[] split(String s, String separator) {
        return split(s, separator, false);
    }

    /** Splits s at each occurrence of the literal separator, trimming each part when trim is set. */
    public static String[] split(String s, String separator, boolean trim) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + separator.length();
        }
        parts.add(s.substring(start));
        if (trim) {
            parts.replaceAll(String::trim);
        }
        return parts.toArray(new String[0]);
    }

    /** Copies length bytes of data starting at offset. */
    public static byte[] slice(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static byte[] subArray(byte[] data, int offset, int length) {
        return slice(data, offset, length);
    }

    /** Case-insensitive equality of two names (null equals only null). */
    public static boolean textEquals(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String s, String charset) {
        return s.getBytes(Charset.forName(charset));
    }

    public static String fromBytes(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] data, String charset) {
        return new String(data, Charset.forName(charset));
    }

    public static byte[] stringToBytes(String s) {
        return toBytes(s);
    }

    public static String bytesToString(byte[] data) {
        return fromBytes(data);
    }

    /** ASCII bytes of an IA5 string value (e-mail, DNS name, URI). */
    public static byte[] encodeString(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    public static String decodeString(byte[] data) {
        return decodeBytes(data, 0, data.length);
    }

    public static String decodeBytes(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    /** Base64 of data, broken into 76-character MIME lines when wrapLines is set. */
    public static byte[] encode(byte[] data, boolean wrapLines) {
        return (wrapLines ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(data);
    }

    /** The low length bytes of value, most significant first. */
    public static byte[] longToBytes(long value, int length) {
        byte[] out = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        return out;
    }

    /** True for a switch value "true", "1", "yes" or "on" (any case); false for null or other text. */
    public static boolean isEnabled(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on");
    }
}

package GalraVio;

/**
 * Process-wide crypto switches read by the crypto code.
 */
public class CryptoConfig {
    /** Only FIPS-approved algorithms and paddings may be used (e.g. no RSAES-PSS in SignatureUtil). */
    public static boolean fipsMode = false;
}

package GalraVio;

/**
 * Licence stand-in: no licence is installed and none can be; the serial number is refused and no
 * licence check passes.
 */
public class LicenseManager {
    public static String getLicenseText() {
        return "No licence is installed.";
    }

    /** Always refused: there is no licence to take a serial number from. */
    public static String getSerialNumber(boolean[] a, boolean[] b, int[] c) throws ConversionException {
        throw ErrorFactory.create(ErrorCategory.CORE, "No licence is installed: the serial number is refused.");
    }

    /** No licence is installed, so there is none to return. */
    public static LicenseInfo getLicense() {
        return null;
    }
}

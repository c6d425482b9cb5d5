package GalraVio;

/**
 * An installed licence. None is installed here, so LicenseManager.getLicense never returns one.
 */
public final class LicenseInfo {
    private LicenseInfo() {
    }
}

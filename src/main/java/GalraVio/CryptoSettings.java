package GalraVio;

/**
 * Sets crypto options from "Name=value" text; UseFIPSCompliantAPI sets CryptoConfig.fipsMode.
 */
public class CryptoSettings {
    /**
     * Applies one "Name=value" setting and returns the option's value after it; text without '=' only
     * reads the option. Unknown names give null.
     */
    public String config(String setting) {
        if (setting == null) {
            return null;
        }
        int eq = setting.indexOf('=');
        String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        if (LookupUtils.equalsIgnoreCase(name, "UseFIPSCompliantAPI")) {
            if (eq >= 0) {
                CryptoConfig.fipsMode = LookupUtils.parseBoolean(setting.substring(eq + 1), false);
            }
            return LookupUtils.booleanToString(CryptoConfig.fipsMode);
        }
        return null;
    }
}

package GalraVio;

/**
 * Sets the range to 19 and 4 on construction.
 */
class DefaultLimits extends ExtensionBase {
    public DefaultLimits() {
        this.setRange(19, 4);
    }
}

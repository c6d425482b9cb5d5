package GalraVio;

class FixedExtension
    extends ExtensionBase {
    public FixedExtension() {
        // Fixed setup values; depth 3 indents this extension's text.
        setup(32, 4, false);

        depth = 3;
    }
}

package GalraVio;

class FixedExtension
    extends ExtensionBase {
    public FixedExtension() {
        // Fixed setup values; typeId 3 identifies this extension type.
        setup(32, 4, false);

        typeId = 3;
    }
}

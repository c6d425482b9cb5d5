package GalraVio;

/**
 * The value of a privilege column: 'Y' or 'N'.
 */
public enum PrivilegeValue {
    YES("Y"),
    NO("N");

    private final String text;

    PrivilegeValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

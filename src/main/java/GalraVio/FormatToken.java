package GalraVio;

/**
 * One setting handed to a TokenFormatter: "Name" queries it, "Name=Value" sets it.
 */
class FormatToken {
    private final String name;
    private final String value;

    public FormatToken(String setting) {
        int eq = setting.indexOf('=');
        name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        value = eq < 0 ? null : setting.substring(eq + 1).trim();
    }

    public boolean isNamed(String n) {
        return name.equalsIgnoreCase(n);
    }

    public boolean isQuery() {
        return value == null;
    }

    public int intValue() throws PacketException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new PacketException(1301, "Not a number: " + value);
        }
    }

    public String getName() {
        return name;
    }
}

package GalraVio;

/**
 * One setting request: "Name", "Name=Value", "Name[id]" or "Name[id]=Value", where id names a
 * connection. Without a value it is a query.
 */
class ConfigEntry {
    private String name;
    private String value;
    private String connectionId;

    public ConfigEntry(String setting) {
        int eq = setting.indexOf('=');
        String key = eq < 0 ? setting : setting.substring(0, eq);
        value = eq < 0 ? null : setting.substring(eq + 1);
        int open = key.indexOf('[');
        if (open >= 0 && key.endsWith("]")) {
            connectionId = key.substring(open + 1, key.length() - 1).trim();
            key = key.substring(0, open);
        }
        name = key.trim();
    }

    public String getConnectionId() {
        return connectionId;
    }

    public boolean hasName(String n) {
        return name.equalsIgnoreCase(n);
    }

    public boolean isQuery() {
        return value == null;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean getBooleanValue() {
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    public int getIntValue() throws PacketException {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new PacketException(1106, "Not a number: " + value);
        }
    }
}

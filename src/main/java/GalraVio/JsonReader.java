package GalraVio;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads values out of a JSON text (parsed by Gson) by path: "/json" is the document, "/json/a/b" the
 * member b of the member a.
 */
class JsonReader {
    private String config = "";
    private String input;
    private JsonElement root;
    private String xpath = "/json";

    /** Reader settings as "Name=value" (StringProcessingOptions); kept, the Gson parser needs none. */
    public void setConfig(String setting) {
        this.config = setting;
    }

    public void setInput(String input) {
        this.input = input;
        this.root = null;
    }

    public void parse() throws ConversionException {
        try {
            root = JsonParser.parseString(input);
        } catch (RuntimeException e) {
            throw ErrorFactory.wrap(e, ErrorCategory.CORE);
        }
    }

    public void setXPath(String xpath) {
        this.xpath = xpath;
    }

    /**
     * The value at the current path: a string or number as its text, an object or array as JSON text;
     * null when the path names nothing (or JSON null).
     */
    public String getValue() {
        JsonElement at = find();
        if (at == null || at.isJsonNull()) {
            return null;
        }
        return at.isJsonPrimitive() ? at.getAsString() : at.toString();
    }

    private JsonElement find() {
        String[] steps = LookupUtils.split(xpath, '/');
        if (root == null || steps.length == 0 || !steps[0].equals("json")) {
            return null;
        }
        JsonElement at = root;
        for (int i = 1; i < steps.length && at != null; i++) {
            at = at.isJsonObject() ? ((JsonObject) at).get(steps[i]) : null;
        }
        return at;
    }
}

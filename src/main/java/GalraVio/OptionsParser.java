package GalraVio;

import java.util.LinkedHashSet;

/**
 * Reads an options setting (e.g. NormalizationOptions): option names separated by commas.
 */
public class OptionsParser {

    /** The option names of text, trimmed, in order, without empty ones. */
    public static LinkedHashSet<String> parse(String text) {
        LinkedHashSet<String> options = new LinkedHashSet<String>();
        if (text != null) {
            for (String part : text.split(",")) {
                if (part.trim().length() > 0) {
                    options.add(part.trim());
                }
            }
        }
        return options;
    }
}

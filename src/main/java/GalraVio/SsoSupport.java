package GalraVio;

import java.util.Hashtable;
import java.util.Map;

/**
 * The SSOProperties connection setting ("name=value;...") for the single sign-on exchanges.
 */
public class SsoSupport {

    /** Copies each name=value of the connection's SSOProperties into the parameters. */
    public static void apply(StringSource connection, CustomFieldValue parameters) throws ConversionException {
        Hashtable<String, String> values = ConfigParser.readByName(connection.get("SSOProperties"));
        for (Map.Entry<String, String> e : values.entrySet()) {
            parameters.set(e.getKey(), e.getValue());
        }
    }
}

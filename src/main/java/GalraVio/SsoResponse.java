package GalraVio;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * The values in the query part of the single sign-on result location,
 * e.g. "frameset.phtml?.sess=ABC&x=1" gives ".sess" = "ABC".
 */
public class SsoResponse {

    private final Hashtable<String, String> values = new Hashtable<String, String>();

    public SsoResponse(String location) {
        if (location == null) {
            return;
        }
        int q = location.indexOf('?');
        String query = q >= 0 ? location.substring(q + 1) : location;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    public String getValue(String name) {
        return values.get(name);
    }
}

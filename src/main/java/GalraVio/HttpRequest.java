package GalraVio;

import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * One request of an HttpClient: its form fields (put) and, once HttpExecutor has run it, the response
 * headers by lower-case name.
 */
public class HttpRequest {

    private final HttpClient client;
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
    private final Hashtable<String, String> headers = new Hashtable<String, String>();

    public HttpRequest(HttpClient client) {
        this.client = client;
    }

    public HttpClient getClient() {
        return client;
    }

    public void put(String name, String value) {
        fields.put(name, value == null ? "" : value);
    }

    public LinkedHashMap<String, String> getFields() {
        return fields;
    }

    public Hashtable<String, String> getHeaders() {
        return headers;
    }
}

package GalraVio;

/**
 * Builds a URL from a host, a port and an encoded query, over https when secure is set.
 */
interface UrlSpec {
    void build(String host, int port, String query, boolean secure);
}

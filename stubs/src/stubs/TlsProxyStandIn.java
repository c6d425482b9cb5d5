package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the network route to the HTTPS sites the code names by their fixed addresses (the Intacct
 * single sign-on endpoint https://www.intacct.com/ia/acct/...), which are not called.
 *
 * It is an HTTP proxy on a loopback port (connection settings ProxyServer=127.0.0.1 and ProxyPort=its
 * port). A CONNECT to a site it stands for (host:443) is answered with TLS under its own self-signed
 * certificate for those hosts (made with the JDK's keytool when it starts; the driver is told to accept it
 * with SSLServerCert=certificateFile()), and the decrypted requests go on, unchanged, to the loopback port
 * given for that host (a stand-in). A CONNECT to any other host is refused (403). A plain http request for
 * a loopback address is passed on to it with "Connection: close"; for any other address it is refused.
 */
public class TlsProxyStandIn {

    private final Map<String, Integer> routes;
    private final SSLContext tls;
    private final String certificatePem;
    private ServerSocket server;

    /** routes: each host it stands for, with the loopback port its requests go to. */
    public TlsProxyStandIn(Map<String, Integer> routes) throws Exception {
        this.routes = routes;
        String host = routes.keySet().iterator().next();
        StringBuilder names = new StringBuilder();
        for (String name : routes.keySet()) {
            names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(name);
        }
        Path dir = Files.createTempDirectory("tls-standin");
        Path store = dir.resolve("server.p12");
        char[] pass = "standin".toCharArray();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + host, "-ext", names.toString(), "-keystore", store.toString(), "-storetype", "PKCS12",
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        certificatePem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(keys.getCertificate("server").getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        Files.delete(store);
        Files.delete(dir);
    }

    /** Starts listening on the loopback address; port 0 takes a free port. */
    public TlsProxyStandIn start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread t = new Thread(() -> serve(client));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** The certificate it shows, written to a file (for SSLServerCert). */
    public Path certificateFile() throws IOException {
        Path file = Files.createTempFile("standin-cert", ".pem");
        file.toFile().deleteOnExit();
        return Files.writeString(file, certificatePem);
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            List<String> head = List.of(readHead(in).split("\r\n"));
            String[] first = head.get(0).split(" ");
            if (first.length < 3) {
                client.close();
                return;
            }
            if (first[0].equals("CONNECT")) {
                String host = first[1].toLowerCase().replaceAll(":443$", "");
                if (!first[1].endsWith(":443") || !routes.containsKey(host)) {
                    refuse(client);
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Socket secure = tls.getSocketFactory().createSocket(client, null, true);
                Socket target = new Socket(InetAddress.getLoopbackAddress(), routes.get(host));
                pipe(secure, target);
                pipe(target, secure);
                return;
            }
            URI uri = URI.create(first[1]);
            if (uri.getHost() == null || !InetAddress.getByName(uri.getHost()).isLoopbackAddress()) {
                refuse(client);
                return;
            }
            StringBuilder forwarded = new StringBuilder(first[0]).append(' ').append(uri.getRawPath())
                    .append(uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()).append(' ').append(first[2]).append("\r\n");
            for (String line : head.subList(1, head.size())) {
                String name = line.contains(":") ? line.substring(0, line.indexOf(':')).trim() : line;
                if (!name.equalsIgnoreCase("Connection") && !name.equalsIgnoreCase("Proxy-Connection")) {
                    forwarded.append(line).append("\r\n");
                }
            }
            forwarded.append("Connection: close\r\n\r\n");
            Socket target = new Socket(InetAddress.getByName(uri.getHost()), uri.getPort() < 0 ? 80 : uri.getPort());
            target.getOutputStream().write(forwarded.toString().getBytes(StandardCharsets.ISO_8859_1));
            pipe(client, target);
            pipe(target, client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    private static void refuse(Socket client) throws IOException {
        client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                .getBytes(StandardCharsets.US_ASCII));
        client.close();
    }

    /** Reads up to the blank line that ends a request head, byte by byte (nothing after it is taken). */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                return new String(h, 0, n - 4, StandardCharsets.ISO_8859_1);
            }
        }
        throw new IOException("connection closed in the request head");
    }

    /** Copies from one socket to the other until the first ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
                // one side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * java stubs.TlsProxyStandIn [port] [Intacct stand-in port]: www.intacct.com goes to the Intacct stand-in;
     * prints the certificate file for SSLServerCert.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Map<String, Integer> routes = new LinkedHashMap<>();
        routes.put("www.intacct.com", args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        TlsProxyStandIn proxy = new TlsProxyStandIn(routes).start(port);
        System.out.println("TLS proxy stand-in on 127.0.0.1:" + proxy.port() + " " + routes + ", certificate: "
                + proxy.certificateFile());
        Thread.currentThread().join();
    }
}

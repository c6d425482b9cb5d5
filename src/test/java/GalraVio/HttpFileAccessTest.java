package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class HttpFileAccessTest {
    private HttpServer server;
    private String base;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @BeforeEach
    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body;
            int status;
            if (!exchange.getRequestURI().getPath().equals("/missing")) {
                body = "id,name\n1,Acme\n".getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else {
                body = "no such file".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    @Test
    void openReadReturnsTheBodyAndReportsErrors() throws Exception {
        HttpFileAccess access = new HttpFileAccess();
        try (InputStream in = access.openRead(base + "/data.csv", "data.csv", true)) {
            assertEquals("id,name\n1,Acme\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(List.of("/data.csv Example Client"), requests);

        IOException notFound = assertThrows(IOException.class, () -> access.openRead(base + "/missing", "missing", true));
        assertEquals("HTTP protocol error. 404 no such file", notFound.getMessage());

        IOException refused = assertThrows(IOException.class,
                () -> access.openRead("http://127.0.0.1:" + freePort() + "/data.csv", "data.csv", true));
        assertEquals("java.net.ConnectException", refused.getMessage());

        assertThrows(IOException.class, () -> access.openWrite(base + "/data.csv", "data.csv", true));
        assertEquals("/a/b.csv", access.getPath("http://host/a/b.csv"));
    }

    @Test
    void urlBuilderOpensTheUrlOnce() throws Exception {
        UrlBuilder builder = new UrlBuilder();
        builder.build("127.0.0.1", server.getAddress().getPort(), "event=done&id=7", false);
        builder.connect();
        builder.connect();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).startsWith("/?event=done&id=7"), requests.get(0));

        // A failed open is logged, not thrown, and the URL is dropped all the same.
        builder.build("127.0.0.1", freePort(), "x=1", false);
        builder.connect();
        builder.connect();
        assertEquals(1, requests.size());
    }
}

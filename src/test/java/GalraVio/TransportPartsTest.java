package GalraVio;

import static GalraVio.RudpTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class TransportPartsTest {

    @Test
    void bufferedTransportEchoesThroughItsEngineAndPausesPastItsLimit() throws Exception {
        List<BufferedTransport> made = new CopyOnWriteArrayList<>();
        RudpTest.ServerEvents serverEvents = new RudpTest.ServerEvents();
        RudpServer server = new RudpServer(serverEvents, null) {
            @Override
            protected RudpConnection createConnection(String id) {
                BufferedTransport t = new BufferedTransport(null, syncLock, this, id);
                made.add(t);
                return t;
            }
        };
        server.setLocalHost("127.0.0.1");
        server.setLocalPort(0);
        server.setActive(true);
        try {
            RudpTest.ClientEvents clientEvents = new RudpTest.ClientEvents();
            RudpClientAdapter client = RudpTest.connect(clientEvents, server.getLocalPort());
            waitFor(() -> clientEvents.status.contains(0) && serverEvents.connected.size() == 1, "connection");
            BufferedTransport transport = made.get(0);

            // received bytes wait in the transport until drained through the engine, whose
            // output (ForwardingOutput.send) goes back to the peer
            client.sendData("ping".getBytes(StandardCharsets.UTF_8));
            waitFor(() -> !transport.isReceiveBufferEmpty(), "data in the transport");
            transport.setReady(false);
            transport.drainBuffers();
            waitFor(() -> clientEvents.received().equals("ping"), "the echo");
            assertTrue(transport.isReceiveBufferEmpty());

            // past its 16 MiB limit the transport asks the peer to pause, and after draining to
            // go on
            transport.write(new byte[16 * 1024 * 1024 + 1], false);
            assertTrue(transport.isFlowPaused());
            waitFor(() -> !client.canSend(), "the peer pausing");
            transport.drainBuffers();
            assertFalse(transport.isFlowPaused());
            waitFor(client::canSend, "the peer going on");
            client.close();
        } finally {
            server.setActive(false);
        }
    }

    @Test
    void forwardingCallbackReportsToTheSocketSession() throws Exception {
        try (ServerSocket tcp = new ServerSocket()) {
            tcp.bind(new InetSocketAddress("127.0.0.1", 0));
            SocketSession session = new SocketSession(null, null, null);
            session.getSocket().connect(tcp.getLocalSocketAddress(), 5000);
            try (Socket peer = tcp.accept()) {
                peer.setSoTimeout(5000);
                ForwardingCallback callback = new ForwardingCallback(session, null, new Object());
                callback.onData(new byte[] {1, 2});
                callback.onFailure(7, "limit");
                assertFalse(session.getSocket().isClosed());
                // an error from the forwarding server closes the tunnel socket
                callback.onMessage(5, "refused");
                assertTrue(session.getSocket().isClosed());
                assertTrue(session.hasError());
                InputStream in = peer.getInputStream();
                assertEquals(-1, in.read());
            }
        }
    }

    @Test
    void forwardingClientPollHandsOverOnlyCompleteDatagrams() throws Exception {
        try (ServerSocket tcp = new ServerSocket()) {
            tcp.bind(new InetSocketAddress("127.0.0.1", 0));
            List<String> got = new CopyOnWriteArrayList<>();
            DatagramComponent owner = new DatagramComponent(null, null) {
                @Override
                public void onPacket(byte[] packet, String address, int port) {
                    got.add(new String(packet, StandardCharsets.UTF_8));
                }
            };
            ForwardingClient client = new ForwardingClient(owner, null, null);
            client.setTargetHost("127.0.0.1");
            client.setTargetPort(tcp.getLocalPort());
            client.start();
            try (Socket peer = tcp.accept()) {
                // the length and the first half of a datagram: poll returns with nothing
                peer.getOutputStream().write(new byte[] {0, 4, 'p', 'i'});
                peer.getOutputStream().flush();
                Thread.sleep(200);
                assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), client::poll);
                assertTrue(got.isEmpty());
                peer.getOutputStream().write(new byte[] {'n', 'g'});
                peer.getOutputStream().flush();
                waitFor(() -> {
                    client.poll();
                    return got.size() == 1;
                }, "the whole datagram");
                assertEquals("ping", got.get(0));
            } finally {
                client.setRunning(false);
            }
        }
    }

    @Test
    void cancelChecksTurnFalseOnceTheirTargetCloses() {
        GuardedExecutor guarded = new GuardedExecutor(null);
        assertFalse(guarded.check());
        SessionHandler handler = new SessionHandler(null, null, null);
        guarded.setTarget(handler);
        assertTrue(guarded.check());
        handler.close();
        assertFalse(guarded.check());

        ActiveCheckable active = new ActiveCheckable(null);
        boolean[] closed = {false};
        active.setTarget(() -> closed[0]);
        assertTrue(active.check());
        closed[0] = true;
        assertFalse(active.check());

        TargetedTask task = new TargetedTask(null);
        IndexedFormatter formatter = new IndexedFormatter(null, null, null);
        task.setTarget(formatter);
        assertTrue(task.check());
        formatter.close();
        assertFalse(task.check());

        DataSourceReader reader = new DataSourceReader(null);
        OutputBuffer buffer = new OutputBuffer();
        reader.setBuffer(buffer);
        assertTrue(reader.check());
        buffer.close();
        assertFalse(reader.check());
    }

    @Test
    void indexedFormatterKeepsItsIndexSetting() {
        IndexedFormatter formatter = new IndexedFormatter(null, null, null);
        assertEquals("-1", formatter.config("OneDriveResourceIndex"));
        assertEquals("", formatter.config("OneDriveResourceIndex=3"));
        assertEquals("3", formatter.config("onedriveresourceindex"));
        assertThrows(PacketException.class, () -> formatter.config("Other"));
    }
}

package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

class RudpTest {

    static void waitFor(BooleanSupplier cond, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Owner of the server: records its events, refuses peers while refuse is set. */
    static class ServerEvents implements RudpEventListener {
        volatile boolean refuse;
        final List<String> connected = new CopyOnWriteArrayList<>();
        final List<String> disconnected = new CopyOnWriteArrayList<>();
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        public void notifyError(String id, int code, String desc) {
            if (code == 0) {
                connected.add(id);
            }
        }

        public void checkConnection(String address, int port, boolean[] accept) {
            accept[0] = !refuse;
        }

        public void forwardPayload(String id, byte[] data) {
            synchronized (received) {
                received.writeBytes(data);
            }
        }

        public void notifyWarning(String id, int code, String desc) {
            disconnected.add(id);
        }

        public void notifyInfo(String id, int code, String desc) {
        }

        public void notifyClosed(String id) {
        }

        public void notifyMessage(String id, String desc) {
        }

        public void forwardData(String id, byte[] d, String a, String b, String c, boolean[] acc) {
        }

        public void forwardText(String id, String text) {
        }

        public void forwardDetails(String id, String a, String b, int[] c, String[] d, String[] e, String[] f) {
        }

        String received() {
            synchronized (received) {
                return received.toString(StandardCharsets.UTF_8);
            }
        }
    }

    /** Owner of a client: records its events. */
    static class ClientEvents implements RudpListener {
        final List<Integer> status = new CopyOnWriteArrayList<>();
        final List<Integer> closed = new CopyOnWriteArrayList<>();
        final AtomicInteger retransmits = new AtomicInteger();
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        public void onName(String value) {
        }

        public void onCode(int code, String text) {
            closed.add(code);
        }

        public void onRecord(String source, int code, String text) {
            if ("Retransmit".equals(source)) {
                retransmits.incrementAndGet();
            }
        }

        public void onBlock(byte[] data) {
            synchronized (received) {
                received.writeBytes(data);
            }
        }

        public void onStatus(int code, String text) {
            status.add(code);
        }

        public void onNotice(int code, String text) {
        }

        public void onReady() {
        }

        String received() {
            synchronized (received) {
                return received.toString(StandardCharsets.UTF_8);
            }
        }
    }

    static RudpServer startServer(ServerEvents events) {
        RudpServer server = new RudpServer(events, null);
        server.setLocalHost("127.0.0.1");
        server.setLocalPort(0);
        server.setActive(true);
        return server;
    }

    static RudpClientAdapter connect(ClientEvents events, int port) {
        RudpClientAdapter client = new RudpClientAdapter(events, null);
        client.setLocalHost("127.0.0.1");
        client.setPeerPort(port);
        client.open("127.0.0.1");
        return client;
    }

    static String numbered(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("line ").append(i).append('\n');
        }
        return sb.toString();
    }

    @Test
    void serverAndClientExchangeDataInOrderAndDisconnect() throws Exception {
        ServerEvents serverEvents = new ServerEvents();
        RudpServer server = startServer(serverEvents);
        int port = server.getLocalPort();
        try (DatagramSocket raw = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            // shorter than a header: dropped, and the server goes on serving
            raw.send(new DatagramPacket(new byte[5], 5, InetAddress.getByName("127.0.0.1"), port));

            // the owner refuses: the peer gets a reset built from its SYN
            serverEvents.refuse = true;
            ClientEvents refused = new ClientEvents();
            RudpClientAdapter r = connect(refused, port);
            waitFor(() -> !refused.status.isEmpty(), "refusal");
            assertNotEquals(0, refused.status.get(0));
            assertFalse(r.isOpen());
            serverEvents.refuse = false;

            ClientEvents clientEvents = new ClientEvents();
            RudpClientAdapter client = connect(clientEvents, port);
            waitFor(() -> clientEvents.status.contains(0) && serverEvents.connected.size() == 1, "connection");
            String id = serverEvents.connected.get(0);
            // settings: server defaults without an id, the connection's own with one
            server.config("DefaultMaxIncomingOutstandingCount=16");
            assertEquals("16", server.config("DefaultMaxIncomingOutstandingCount"));
            assertEquals("32", server.config("MaxIncomingOutstandingCount[" + id + "]"));
            assertEquals("", server.config("SequencedDelivery[" + id + "]=false"));
            assertEquals("false", server.config("SequencedDelivery[" + id + "]"));
            server.config("SequencedDelivery[" + id + "]=true");
            assertThrows(PacketException.class, () -> server.config("NoSuchSetting"));

            String up = numbered(3000);
            client.sendData(up.getBytes(StandardCharsets.UTF_8));
            waitFor(() -> serverEvents.received().length() == up.length(), "data to the server");
            assertEquals(up, serverEvents.received());

            String down = numbered(2000);
            RudpConnection conn = (RudpConnection) server.getConnections().get(id);
            conn.sendData(down.getBytes(StandardCharsets.UTF_8));
            waitFor(() -> clientEvents.received().length() == down.length(), "data to the client");
            assertEquals(down, clientEvents.received());

            server.disconnect(id);
            waitFor(() -> !clientEvents.closed.isEmpty(), "client sees the disconnect");
            assertEquals(List.of(id), serverEvents.disconnected);
            assertTrue(server.getConnections().isEmpty());
            assertThrows(PacketException.class, () -> server.disconnect(id));
        } finally {
            server.setActive(false);
        }
        assertFalse(server.isPortActive());
    }

    @Test
    void lostDatagramsAreRetransmitted() throws Exception {
        ServerEvents serverEvents = new ServerEvents();
        RudpServer server = startServer(serverEvents);
        int serverPort = server.getLocalPort();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        // a relay between client and server that drops every third datagram from the client
        DatagramSocket relay = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        relay.setSoTimeout(50);
        AtomicInteger fromClient = new AtomicInteger();
        AtomicInteger dropped = new AtomicInteger();
        Thread relayThread = new Thread(() -> {
            byte[] buf = new byte[65536];
            int clientPort = -1;
            while (!relay.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    relay.receive(p);
                    if (p.getPort() == serverPort) {
                        relay.send(new DatagramPacket(p.getData(), p.getLength(), lo, clientPort));
                    } else {
                        clientPort = p.getPort();
                        if (fromClient.incrementAndGet() % 3 == 0 && dropped.get() < 30) {
                            dropped.incrementAndGet();
                            continue;
                        }
                        relay.send(new DatagramPacket(p.getData(), p.getLength(), lo, serverPort));
                    }
                } catch (SocketTimeoutException e) {
                    // keep relaying
                } catch (Exception e) {
                    return;
                }
            }
        });
        relayThread.start();
        try {
            ClientEvents clientEvents = new ClientEvents();
            RudpClientAdapter client = connect(clientEvents, relay.getLocalPort());
            waitFor(() -> clientEvents.status.contains(0), "connection through the relay");
            String up = numbered(6000);
            client.sendData(up.getBytes(StandardCharsets.UTF_8));
            waitFor(() -> serverEvents.received().length() == up.length(), "all data despite losses");
            assertEquals(up, serverEvents.received());
            assertTrue(dropped.get() > 0);
            assertTrue(clientEvents.retransmits.get() >= dropped.get() - 1, "retransmits " + clientEvents.retransmits);
            client.close();
            waitFor(() -> server.getConnections().isEmpty(), "server drops the closed connection");
        } finally {
            relay.close();
            relayThread.join(2000);
            server.setActive(false);
        }
    }

    @Test
    void segmentsBuildParseAndDescribe() {
        TcpSegment syn = new TcpSegment(RudpClientBase.SYN, 0, 0, 1000, 0);
        syn.setWindowSize(32);
        syn.setWindowSize(2048);
        syn.setWindowSize(1);
        syn.updateLength();
        byte[] bytes = syn.toBytes();
        assertEquals(19, bytes.length);
        assertTrue(TcpSegment.hasConsistentLength(bytes));
        assertTrue(TcpSegment.isSynPacket(bytes));
        assertEquals("SEND: [SYN] Seq=1000, Ack=0, MaxOutstandingSegments=32, MaxSegmentSize=2048, Options=0x1, DataLen=0",
                new TcpSegment(bytes).describe(true));

        TcpSegment eack = new TcpSegment(RudpClientBase.ACK | RudpClientBase.EACK, 0, 0, 7, 41);
        eack.appendLong(43);
        eack.appendLong(45);
        eack.updateLength();
        eack.setPayload("hi".getBytes(StandardCharsets.UTF_8));
        TcpSegment parsed = new TcpSegment(eack.toBytes());
        assertArrayEquals(new long[] {43, 45}, parsed.getEackNumbers());
        assertEquals("hi", new String(parsed.getPayload(), StandardCharsets.UTF_8));
        assertEquals("RECV: [ACK,EACK,DATA] Seq=7, Ack=41, EACK=43,45, DataLen=2", parsed.describe(false));

        TcpSegment control = new TcpSegment(RudpClientBase.RST | RudpClientBase.NUL, 0, 0, 1, 2);
        control.updateLength();
        assertEquals("SEND: [NUL,RST] Seq=1, Ack=2, DataLen=0", new TcpSegment(control.toBytes()).describe(true));

        assertFalse(TcpSegment.hasConsistentLength(new byte[5]));
        byte[] truncated = java.util.Arrays.copyOf(eack.toBytes(), 22);
        assertFalse(TcpSegment.hasConsistentLength(truncated));
    }
}

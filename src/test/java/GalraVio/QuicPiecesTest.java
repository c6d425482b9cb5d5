package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class QuicPiecesTest {

    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    /** RFC 9000 Appendix A.1 examples, both ways; 2^62 and above are refused. */
    @Test
    void varIntsFollowRfc9000() {
        String[][] vectors = { { "c2197c5eff14e88c", "151288809941952652" }, { "9d7f3e7d", "494878333" },
                { "7bbd", "15293" }, { "25", "37" } };
        for (String[] v : vectors) {
            assertEquals(Long.parseLong(v[1]), new VarIntBuffer(hex(v[0])).readVarIntNoWidth());
            VarIntBuffer out = new VarIntBuffer();
            out.writeVarInt(Long.parseLong(v[1]));
            assertEquals(v[0], hex(out.toByteArray()));
        }
        // A non-minimal two-byte encoding of 37 reads back the same value, with its width.
        int[] width = new int[1];
        assertEquals(37L, new VarIntBuffer(hex("4025")).readVarInt(width));
        assertEquals(2, width[0]);
        assertEquals(-1, VarIntBuffer.encodedLength(1L << 62));
        assertThrows(PacketException.class, () -> new VarIntBuffer().writeVarInt(1L << 62));
        assertThrows(PacketException.class, () -> new VarIntBuffer(hex("9d7f3e")).readVarIntNoWidth());
    }

    /** Frames through the frame base: MAX_STREAMS 0x12/0x13, ACK with two ranges, PING, STREAM. */
    @Test
    void framesDecodeAndEncodeThroughTheBase() {
        byte[] wire = hex("12412c 1305 020a0001020101 01 0b04026869");
        Vector frames = AsnElement.parseAll(wire);
        assertEquals(5, frames.size());
        MaxStreamsFrame bidi = (MaxStreamsFrame) frames.get(0);
        MaxStreamsFrame uni = (MaxStreamsFrame) frames.get(1);
        assertEquals(0x12, bidi.getType());
        assertEquals(300L, bidi.maxStreams);
        assertEquals(0x13, uni.getType());
        assertEquals(5L, uni.maxStreams);
        AckFrame ack = (AckFrame) frames.get(2);
        assertTrue(ack.isValid());
        assertTrue(ack.contains(8) && ack.contains(10) && ack.contains(4) && ack.contains(5));
        assertFalse(ack.contains(6) || ack.contains(7) || ack.contains(3));
        assertTrue(frames.get(3) instanceof PingFrame);
        StreamFrame stream = (StreamFrame) frames.get(4);
        assertEquals(4L, stream.streamId);
        assertEquals("hi", new String(stream.data));
        assertTrue(stream.isFin());

        VarIntBuffer out = new VarIntBuffer();
        for (Object f : frames) {
            ((AsnElement) f).encodeBody(out);
        }
        assertArrayEquals(wire, out.toByteArray());
        assertEquals(3, bidi.encodedLength());
    }

    static byte[] drain(ByteStream s) {
        return s.toByteArray();
    }

    /** RFC 9204 Appendix B.1-B.5, and RFC 7541 C.4.1 Huffman string. */
    @Test
    void qpackFollowsRfc9204Examples() {
        List<String> log = new ArrayList<>();
        QpackCodec encoder = new QpackCodec((level, msg, cat) -> log.add(msg));
        QpackCodec decoder = new QpackCodec((level, msg, cat) -> log.add(msg));
        decoder.setTableLimits(true, 220, 0);

        // B.1: static table only.
        Vector in = new Vector(List.of(":path", "/index.html"));
        ByteStream encStream = new ByteStream();
        ByteStream block = new ByteStream();
        encoder.encodeHeaders(in, encStream, block);
        assertEquals("0000510b2f696e6465782e68746d6c", hex(block.toByteArray()));
        assertEquals(0, encStream.size());
        Vector out = new Vector();
        ByteStream decStream = new ByteStream();
        decoder.decodeHeaders(block.toByteArray(), out, 0, decStream);
        assertEquals(in, out);
        assertEquals(0, decStream.size());

        // B.2: two inserts with static name references, then post-base references.
        decoder.processEncoderInstructions(new VarIntBuffer(hex(
                "3fbd01 c00f7777772e6578616d706c652e636f6d c10c2f73616d706c652f70617468")), decStream);
        assertEquals("02", hex(decStream.toByteArray()));
        out.clear();
        decStream = new ByteStream();
        decoder.decodeHeaders(hex("03811011"), out, 4, decStream);
        assertEquals(List.of(":authority", "www.example.com", ":path", "/sample/path"), out);
        assertEquals("84", hex(decStream.toByteArray()));

        // B.3: insert with literal name.
        decoder.processEncoderInstructions(new VarIntBuffer(hex(
                "4a637573746f6d2d6b65790c637573746f6d2d76616c7565")), decStream);
        assertEquals("01", hex(decStream.toByteArray()));

        // B.4: duplicate, then relative dynamic references from base 4.
        decoder.processEncoderInstructions(new VarIntBuffer(hex("02")), decStream);
        assertEquals("01", hex(decStream.toByteArray()));
        out.clear();
        decoder.decodeHeaders(hex("050080c181"), out, 8, new ByteStream());
        assertEquals(List.of(":authority", "www.example.com", ":path", "/", "custom-key", "custom-value"), out);

        // B.5: insert with a dynamic name reference evicts the oldest entry.
        decoder.processEncoderInstructions(new VarIntBuffer(hex("810d637573746f6d2d76616c756532")), decStream);
        assertEquals("01", hex(decStream.toByteArray()));
        out.clear();
        decoder.decodeHeaders(hex("060080"), out, 12, new ByteStream());
        assertEquals(List.of("custom-key", "custom-value2"), out);
        PacketException evicted = assertThrows(PacketException.class,
                () -> decoder.decodeHeaders(hex("060084"), new Vector(), 16, new ByteStream()));
        assertEquals(512, evicted.getCode());

        // RFC 7541 C.4.1: a Huffman-coded value.
        out.clear();
        decoder.decodeHeaders(hex("0000508cf1e3c2e5f23a6ba0ab90f4ff"), out, 20, new ByteStream());
        assertEquals(List.of(":authority", "www.example.com"), out);
        assertEquals("f1e3c2e5f23a6ba0ab90f4ff", hex(HuffmanCodec.encode("www.example.com")));

        // A literal name and a non-ASCII value: the length counts UTF-8 bytes.
        block = new ByteStream();
        encoder.encodeHeaders(new Vector(List.of("X-Name", "caf\u00e9")), new ByteStream(), block);
        out.clear();
        decoder.decodeHeaders(block.toByteArray(), out, 24, new ByteStream());
        assertEquals(List.of("x-name", "caf\u00e9"), out);
    }

    /** Gaps, overlaps and old data come out as one contiguous run. */
    @Test
    void reassemblyJoinsChunksAcrossGaps() {
        ReassemblyBuffer rb = new ReassemblyBuffer();
        assertEquals(0, rb.add(0, "ab".getBytes()));
        assertEquals("ab", new String(rb.getAssembled()));
        assertEquals(1, rb.add(5, "fg".getBytes()));
        assertEquals(1, rb.add(9, "jk".getBytes()));
        assertEquals(1, rb.add(3, "de".getBytes()));
        assertEquals(-1, rb.add(0, "ab".getBytes()));
        assertNull(rb.getAssembled());
        // Overlaps the delivered "b", then reaches the queued chunks up to the gap at 7.
        assertEquals(0, rb.add(1, "bc".getBytes()));
        assertEquals("cdefg", new String(rb.getAssembled()));
        assertEquals(7, rb.getOffset());
        // The chunk past the gap was kept.
        assertEquals(0, rb.add(7, "hi".getBytes()));
        assertEquals("hijk", new String(rb.getAssembled()));
        assertEquals(11, rb.getOffset());
    }

    /** Equal timestamps keep insertion order; older ones go first. */
    @Test
    void timedQueueOrdersByTimeThenInsertion() {
        TimedQueue q = new TimedQueue();
        q.put(5, "a");
        q.put(5, "b");
        q.put(3, "c");
        q.put(9, "d");
        assertEquals(List.of("c", "a", "b", "d"), q.entries());
    }

    /** A connection stand-in that records what the loss detection code asks of it. */
    static class FakeConnection implements QuicConnection {
        final RttEstimator rtt = new RttEstimator();
        final TransportParameters params = new TransportParameters();
        final Vector lost = new Vector();
        final List<String> probes = new ArrayList<>();
        int windowUpdates;
        SendManager manager;
        long nextPacketNumber = 100;
        long lastProbeTime;

        public RttEstimator getRttEstimator() { return rtt; }
        public boolean isDebugEnabled() { return false; }
        public void logDebug(String message) { }
        public boolean isLoggingEnabled() { return false; }
        public void log(String message) { }
        public void updateWindow(boolean isStream, int streamId) { windowUpdates++; }
        public CryptoContext getCryptoContext() {
            return new CryptoContext() {
                public void update(int space, boolean sent, SentPacket packet) { }
                public Object getHandshakeReadKeys() { return null; }
                public Object getHandshakeWriteKeys() { return null; }
            };
        }
        public boolean peerCompletedAddressValidation() { return true; }
        public boolean isHandshakeConfirmed() { return true; }
        public TransportParameters getPeerTransportParameters() { return params; }
        public void onPacketsLost(Vector packets) { lost.addAll(packets); }
        public void sendProbe(int space, boolean ackEliciting) {
            probes.add(space + ":" + ackEliciting);
            lastProbeTime = System.currentTimeMillis();
            manager.recordSent(space, new SentPacket(nextPacketNumber++, true, true, 1200), lastProbeTime);
        }
    }

    static AckFrame ack(long largest, long firstRange) {
        VarIntBuffer b = new VarIntBuffer();
        b.writeVarInt(largest);
        b.writeVarInt(0);
        b.writeVarInt(0);
        b.writeVarInt(firstRange);
        AckFrame f = (AckFrame) AsnElement.createForType(2);
        f.decodeBody(new VarIntBuffer(b.toByteArray()));
        f.setSpaceIndex(2);
        return f;
    }

    static List<Long> numbers(Vector packets) {
        List<Long> out = new ArrayList<>();
        for (Object p : packets) {
            out.add(((SentPacket) p).packetNumber);
        }
        return out;
    }

    /** RFC 9002 Appendix A: packet and time thresholds, then PTO with exponential backoff. */
    @Test
    void lossDetectionAndProbeTimeout() throws Exception {
        FakeConnection conn = new FakeConnection();
        SendManager sm = new SendManager(conn);
        conn.manager = sm;
        long now = System.currentTimeMillis();
        long[] sent = { now - 2100, now - 2000, now - 810, now - 805, now - 800 };
        for (int pn = 0; pn < sent.length; pn++) {
            sm.recordSent(2, new SentPacket(pn, true, true, 1200), sent[pn]);
        }
        // Before any RTT sample the PTO is 333 + 4 * 166.5 ms, plus max_ack_delay.
        assertEquals(now - 800 + 999 + 25, sm.lossDetectionDeadline);

        sm.handleAck(ack(4, 0));
        // 0 and 1 are 3 or more packets below the largest acknowledged: lost at once.
        assertEquals(List.of(0L, 1L), numbers(conn.lost));
        assertTrue(conn.rtt.getRtt() >= 800);
        // 2 and 3 wait for the time threshold, 9/8 of the RTT after they were sent.
        long lossDelay = (long) (9.0 / 8.0 * conn.rtt.getLatestRtt());
        assertEquals(now - 810 + lossDelay, sm.lossDetectionDeadline);
        Thread.sleep(sm.lossDetectionDeadline - System.currentTimeMillis() + 20);
        sm.onLossDetectionTimeout();
        assertEquals(List.of(0L, 1L, 2L, 3L), numbers(conn.lost));
        assertEquals(0, sm.lossDetectionDeadline);

        // PTO: each timeout sends a probe and doubles the next duration.
        sm.recordSent(2, new SentPacket(5, true, true, 1200), System.currentTimeMillis());
        sm.onLossDetectionTimeout();
        sm.onLossDetectionTimeout();
        assertEquals(List.of("2:true", "2:true"), conn.probes);
        assertEquals(2, sm.ptoCount);
        long pto = conn.rtt.getPtoDuration(0L);
        assertEquals(conn.lastProbeTime + 4 * pto + 4 * 25, sm.lossDetectionDeadline);
        // An acknowledgement resets the backoff.
        sm.handleAck(ack(101, 96));
        assertEquals(0, sm.ptoCount);
        assertFalse(sm.hasAckElicitingInFlight());

        assertThrows(PacketException.class, () -> sm.discardSpace(2));
    }

    /** The worked numbers of FlowControlWindow and ReceiveWindowConnection. */
    @Test
    void flowControlCreditAndWindowTuning() {
        FakeConnection conn = new FakeConnection();
        ReceiveWindowConnection w = new ReceiveWindowConnection(conn, 1000, 4000);
        w.updateSendWindow(1000);
        w.addBytesSent(1000);
        assertEquals(0, w.getAvailableWindow());
        assertTrue(w.tryUnblock());
        assertFalse(w.tryUnblock());
        w.updateSendWindow(500);
        w.updateSendWindow(1500);
        assertEquals(500, w.getAvailableWindow());

        // An update is due once 250 or fewer of the 1000 bytes remain.
        conn.rtt.update(50, 0);
        w.addBytesRead(700);
        assertEquals(0, conn.windowUpdates);
        assertEquals(0, w.computeReceiveWindow());
        w.addBytesRead(100);
        assertEquals(1, conn.windowUpdates);
        // 800 new bytes in well under 4 * 0.8 * 50 = 160 ms doubles the window.
        assertEquals(800 + 2000, w.computeReceiveWindow());

        // No RTT yet: the window is not tuned.
        ReceiveWindowConnection untuned = new ReceiveWindowConnection(new FakeConnection(), 1000, 4000);
        untuned.addBytesRead(800);
        assertEquals(800 + 1000, untuned.computeReceiveWindow());

        ReceiveWindowConnection small = new ReceiveWindowConnection(conn, 64, 100);
        small.increaseWindow(150);
        assertEquals(100, small.receiveWindowSize);
        small.increaseWindow(50);
        assertEquals(100, small.receiveWindowSize);
    }

    /** Windowed max: the best sample holds until it ages out, then the runner-up takes over. */
    @Test
    void slidingWindowKeepsTheBestRecentRate() {
        SlidingWindowFilter filter = new SlidingWindowFilter();
        assertEquals(5.0, filter.addSample(10, 0, rate(5)).deliveryRate);
        assertEquals(5.0, filter.addSample(10, 2, rate(3)).deliveryRate);
        assertEquals(5.0, filter.addSample(10, 4, rate(4)).deliveryRate);
        assertEquals(4.0, filter.addSample(10, 12, rate(2)).deliveryRate);
        assertEquals(6.0, filter.addSample(10, 13, rate(6)).deliveryRate);
    }

    static RateSample rate(double r) {
        RateSample s = new RateSample();
        s.deliveryRate = r;
        return s;
    }
}

package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompressionStreamsTest {

    @TempDir
    Path dir;

    static String ascii(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[7];
        int n;
        while ((n = in.read(buf, 0, buf.length)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs a command with stdin as input and returns its stdout. */
    static byte[] run(byte[] input, String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream os = p.getOutputStream()) {
            os.write(input);
        }
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor(), String.join(" ", command));
        return out;
    }

    static byte[] sampleText() {
        StringBuilder sb = new StringBuilder();
        Random r = new Random(7);
        String[] words = { "invoice", "vendor", "ledger", "account", "balance", "journal", "entry" };
        for (int i = 0; i < 4000; i++) {
            sb.append(words[r.nextInt(words.length)]).append(i % 13 == 0 ? '\n' : ' ');
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** RFC 2045 section 6.7: =XX escapes, trailing whitespace escaped, soft breaks at 76. */
    @Test
    void quotedPrintableEncoding() throws Exception {
        String x100 = "x".repeat(100);
        byte[] in = ("a=b\tc \r\nline2 \r\n" + x100 + " \u00e9 ").getBytes(StandardCharsets.ISO_8859_1);
        String out = ascii(readAll(new QuotedPrintableInputStream(new ByteArrayInputStream(in))));
        assertEquals("a=3Db\tc=20\r\nline2=20\r\n" + "x".repeat(75) + "=\r\n" + "x".repeat(25) + " =E9=20", out);
        for (String line : out.split("\r\n")) {
            assertTrue(line.length() <= 76, line);
        }
        // an escape or an escaped trailing blank past 76 goes after a soft break (as python's quopri)
        in = ("A".repeat(76) + "\u00e9\r\n" + "B".repeat(75) + " \r\n" + "C".repeat(75) + " ").getBytes(StandardCharsets.UTF_8);
        assertEquals("A".repeat(75) + "=\r\nA=C3=A9\r\n" + "B".repeat(75) + "=\r\n=20\r\n" + "C".repeat(75) + "=\r\n=20",
                ascii(readAll(new QuotedPrintableInputStream(new ByteArrayInputStream(in)))));
    }

    /** CR, LF and CRLF all become CRLF. */
    @Test
    void crlfNormalising() throws Exception {
        String[][] cases = { { "a\rb", "a\r\nb" }, { "a\nb", "a\r\nb" }, { "a\r\nb", "a\r\nb" },
                { "\r\r\n", "\r\n\r\n" }, { "x\n\ny", "x\r\n\r\ny" } };
        for (String[] c : cases) {
            byte[] in = c[0].getBytes(StandardCharsets.US_ASCII);
            assertEquals(c[1], ascii(readAll(new CrlfInputStream(new ByteArrayInputStream(in)))));
        }
    }

    /** A window of a seekable file, with short reads; a stream that grows while read; append and truncate. */
    @Test
    void windowsGrowingStreamsAndFiles() throws Exception {
        File f = dir.resolve("data.bin").toFile();
        Files.write(f.toPath(), "0123456789abcdef".getBytes(StandardCharsets.US_ASCII));
        try (RandomAccessSource src = new RandomAccessSource(f)) {
            BoundedInputStream window = new BoundedInputStream(src, 10, 10);
            byte[] b = new byte[10];
            // Only 6 bytes remain in the file: the window moves by what was read.
            assertEquals(6, window.read(b, 0, 10));
            assertEquals("abcdef", new String(b, 0, 6, StandardCharsets.US_ASCII));
            assertEquals(4, window.available());
            BoundedInputStream inner = new BoundedInputStream(src, 2, 3);
            assertEquals("234", ascii(readAll(inner)));
        }

        GrowableByteInputStream grow = new GrowableByteInputStream("abc".getBytes(StandardCharsets.US_ASCII));
        assertEquals('a', grow.read());
        grow.append("defg".getBytes(StandardCharsets.US_ASCII), 1, 2);
        assertEquals("bcef", ascii(readAll(grow)));
        assertEquals(-1, grow.read());
        assertEquals(-1, grow.read(new byte[4], 0, 4));

        String path = dir.resolve("out.txt").toString();
        try (RandomFileOutputStream out = new RandomFileOutputStream(path, false)) {
            out.write("hello".getBytes(StandardCharsets.US_ASCII));
        }
        try (RandomFileOutputStream out = new RandomFileOutputStream(path, true)) {
            out.write(" world".getBytes(StandardCharsets.US_ASCII));
        }
        assertEquals("hello world", Files.readString(Path.of(path)));
        try (RandomFileOutputStream out = new RandomFileOutputStream(path, false)) {
            out.write('!');
        }
        assertEquals("!", Files.readString(Path.of(path)));
    }

    /** Memory and temp-file buffers give back what was written, with its CRC-32. */
    @Test
    void tempFileStreamBuffersWithChecksum() throws Exception {
        byte[] data = sampleText();
        CRC32 crc = new CRC32();
        crc.update(data);
        ItemList list = new ItemList();
        list.items.add(new TempFileStream(null));
        list.items.add(new TempFileStream(dir.toString()));
        for (int i = 0; i < 2; i++) {
            TempFileStream t = list.getItem(i);
            OutputStream os = t.getOutputStream();
            os.write(data[0]);
            os.write(data, 1, data.length - 1);
            assertEquals(data.length, t.getWritten());
            assertEquals(data.length, t.getLength());
            assertArrayEquals(data, readAll(t.getInputStream()));
        }
        assertArrayEquals(data, list.getItem(0).getBuffer());
        assertThrows(PacketException.class, () -> list.getItem(1).getBuffer());
        assertEquals(1, dir.toFile().listFiles((d, n) -> n.startsWith("sevenzTemp")).length);
        list.getItem(1).reset();
        assertEquals(0, dir.toFile().listFiles((d, n) -> n.startsWith("sevenzTemp")).length);
    }

    static byte[] lzma2(byte[] input, byte props) throws Exception {
        Lzma2Decoder dec = new Lzma2Decoder();
        dec.setProperties(new byte[] { props });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        dec.bindInput(0, new InputPort(new ByteArrayInputStream(input)));
        dec.bindOutput(0, new OutputPort(out));
        dec.execute();
        return out.toByteArray();
    }

    /** A raw LZMA2 stream made by xz decodes to its input; damage gives the code's errors. */
    @Test
    void lzma2DecodesXzOutput() throws Exception {
        byte[] data = sampleText();
        byte[] packed = run(data, "xz", "--format=raw", "--lzma2=dict=1MiB", "-c");
        // Property byte 16 is a 1 MiB dictionary.
        assertArrayEquals(data, lzma2(packed, (byte) 16));

        assertThrows(PacketException.class, () -> lzma2(packed, (byte) 38));
        byte[] damaged = packed.clone();
        Arrays.fill(damaged, 20, 40, (byte) 0x55);
        PacketException e = assertThrows(PacketException.class, () -> lzma2(damaged, (byte) 16));
        assertNotNull(e.getCause());
    }

    /** FILETIME (100 ns ticks since 1601) to Java milliseconds. */
    @Test
    void fileTimeToJavaTime() {
        assertEquals(0L, ConnectionState.toTimestamp(116444736000000000L));
        // 2024-01-02T03:04:05Z
        assertEquals(1704164645000L, ConnectionState.toTimestamp(133486382450000000L));
    }

    static byte[] deflateHuffmanOnly(byte[] data) {
        java.util.zip.Deflater d = new java.util.zip.Deflater(9, true);
        d.setStrategy(java.util.zip.Deflater.HUFFMAN_ONLY);
        d.setInput(data);
        d.finish();
        byte[] out = new byte[data.length * 2 + 64];
        int n = 0;
        while (!d.finished()) {
            n += d.deflate(out, n, out.length - n);
        }
        d.end();
        return Arrays.copyOf(out, n);
    }

    static int bits(BitInput in, int n) {
        int v = in.peekBits(n);
        in.dropBits(n);
        return v;
    }

    /** Literal symbols of one block up to end-of-block (256). */
    static String literals(BitInput in, HuffmanTable litLen) {
        StringBuilder sb = new StringBuilder();
        int sym;
        while ((sym = litLen.decode(in)) != 256) {
            assertTrue(sym >= 0 && sym < 256, "literal " + sym);
            sb.append((char) sym);
        }
        return sb.toString();
    }

    /** Fixed and dynamic DEFLATE code tables (RFC 1951 3.2.6, 3.2.7) decode Deflater's output. */
    @Test
    void huffmanTablesDecodeDeflateBlocks() {
        // A short input gets a fixed-code block (BTYPE 01).
        BitInput in = new BitInput(deflateHuffmanOnly("abracadabra".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(1, bits(in, 1));
        assertEquals(1, bits(in, 2));
        assertEquals("abracadabra", literals(in, HuffmanTable.fixedLitLenTable()));
        assertNotNull(HuffmanTable.fixedDistTable());

        // A longer, skewed input gets a dynamic-code block (BTYPE 10).
        byte[] text = Arrays.copyOf(sampleText(), 6000);
        in = new BitInput(deflateHuffmanOnly(text));
        assertEquals(1, bits(in, 1));
        assertEquals(2, bits(in, 2));
        int hlit = bits(in, 5) + 257;
        int hdist = bits(in, 5) + 1;
        int hclen = bits(in, 4) + 4;
        int[] order = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
        byte[] clen = new byte[19];
        for (int i = 0; i < hclen; i++) {
            clen[order[i]] = (byte) bits(in, 3);
        }
        HuffmanTable codeLengths = new HuffmanTable(clen);
        byte[] lengths = new byte[hlit + hdist];
        for (int i = 0; i < lengths.length;) {
            int sym = codeLengths.decode(in);
            if (sym < 16) {
                lengths[i++] = (byte) sym;
            } else {
                int repeat = sym == 16 ? 3 + bits(in, 2) : sym == 17 ? 3 + bits(in, 3) : 11 + bits(in, 7);
                byte value = sym == 16 ? lengths[i - 1] : 0;
                Arrays.fill(lengths, i, i + repeat, value);
                i += repeat;
            }
        }
        HuffmanTable litLen = new HuffmanTable(Arrays.copyOf(lengths, hlit));
        assertEquals(new String(text, StandardCharsets.US_ASCII), literals(in, litLen));

        // Lengths that leave a gap in the code are refused with code 101.
        PacketException e = assertThrows(PacketException.class, () -> new HuffmanTable(new byte[] { 1, 2 }));
        assertEquals(101, e.getCode());
        // A code cut short gives -1.
        BitInput cut = new BitInput(new byte[] { 0 });
        cut.dropBits(3);
        assertEquals(-1, HuffmanTable.fixedLitLenTable().decode(cut));
    }

    /** Text, random bytes, a far repeat and a long run: matches of all distance and length classes. */
    static byte[] lzmaSample() {
        byte[] text = sampleText();
        byte[] noise = new byte[20000];
        new Random(3).nextBytes(noise);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(text);
        out.writeBytes(noise);
        out.write(text, 100, 5000);
        out.writeBytes(new byte[3000]);
        out.writeBytes(noise);
        return out.toByteArray();
    }

    static byte[] xzLzma1Decode(byte[] packed, String dict) throws Exception {
        return run(packed, "xz", "--format=raw", "--lzma1=lc=3,lp=0,pb=2,dict=" + dict, "-d", "-c");
    }

    /** LZMA through CompressionTask (hash chain) and the binary tree finder; xz decodes both. */
    @Test
    void lzmaCompressionDecodesWithXz() throws Exception {
        byte[] data = lzmaSample();
        CompressionTask task = new CompressionTask();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        task.bindInput(0, new InputPort(new ByteArrayInputStream(data)));
        task.bindOutput(0, new OutputPort(packed));
        task.execute();
        assertTrue(packed.size() < data.length / 2, "compressed to " + packed.size());
        assertArrayEquals(data, xzLzma1Decode(packed.toByteArray(), "256KiB"));

        // The 5 property bytes: 0x5d (lc 3, lp 0, pb 2), then the dictionary size; XZ for Java
        // reads the stream with them.
        CompressionOptions bt = new CompressionOptions();
        bt.setBufferSize(1 << 20);
        bt.setMemoryLevel(64);
        assertEquals(20, bt.getMatchFinder());
        ByteArrayOutputStream props = new ByteArrayOutputStream();
        bt.writeTo(props);
        assertEquals("5d00001000", java.util.HexFormat.of().formatHex(props.toByteArray()));
        ByteArrayOutputStream packed2 = new ByteArrayOutputStream();
        bt.compress(new ByteArrayInputStream(data), packed2, 0, -1, null);
        assertArrayEquals(data, xzLzma1Decode(packed2.toByteArray(), "1MiB"));
        assertArrayEquals(data, new org.tukaani.xz.LZMAInputStream(new ByteArrayInputStream(packed2.toByteArray()),
                -1, props.toByteArray()[0], 1 << 20).readAllBytes());

        // A window of the input: bytes 100 to 600.
        CompressionTask part = new CompressionTask();
        ByteArrayOutputStream packed3 = new ByteArrayOutputStream();
        part.bindInput(0, new InputPort(new ByteArrayInputStream(data), 100, 600));
        part.bindOutput(0, new OutputPort(packed3));
        part.execute();
        assertArrayEquals(Arrays.copyOfRange(data, 100, 600), xzLzma1Decode(packed3.toByteArray(), "256KiB"));
    }

    /** Collects what a PageFile writes out, for the pages it is asked for. */
    static class CollectingStore implements PageStore {
        final java.util.Set<Integer> wanted;
        final java.util.Map<Integer, ByteArrayOutputStream> data = new java.util.TreeMap<>();
        final java.util.List<String> calls = new java.util.ArrayList<>();

        CollectingStore(Integer... pages) {
            wanted = new java.util.HashSet<>(Arrays.asList(pages));
        }

        public boolean hasPage(int page) {
            return wanted.contains(page);
        }

        public void setClosed(int page, boolean closed) {
            calls.add("closed " + page + " " + closed);
        }

        public void writeBytes(int page, byte[] b, int off, int len) {
            data.computeIfAbsent(page, k -> new ByteArrayOutputStream()).write(b, off, len);
        }

        public void truncate(int page, long length) {
            calls.add("end " + page + " " + length);
        }
    }

    static int pageNamed(PageFile file, String label) {
        for (int i = 0; i < file.getPageCount(); i++) {
            if (file.getPage(i).label.equals(label)) {
                return i;
            }
        }
        throw new AssertionError(label);
    }

    /** A 7z archive made by 7zz: its pages, one page's data out of a solid segment, an empty page, damage. */
    @Test
    void archivePagesOf7zArchive() throws Exception {
        Path src = Files.createDirectories(dir.resolve("d/sub"));
        byte[] text = sampleText();
        Files.write(dir.resolve("d/a.txt"), "hello\n".getBytes(StandardCharsets.US_ASCII));
        Files.write(dir.resolve("d/b.txt"), text);
        Files.write(dir.resolve("d/empty"), new byte[0]);
        File archive = dir.resolve("x.7z").toFile();
        Process p = new ProcessBuilder("7zz", "a", "-m0=LZMA2", archive.getPath(), "d")
                .directory(dir.toFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, p.waitFor());

        PageFile file = new PageFile();
        PageKey key = new PageKey(archive);
        file.open(key, "x.7z");
        assertEquals(5, file.getPageCount());
        int a = pageNamed(file, "d/a.txt"), b = pageNamed(file, "d/b.txt");
        int empty = pageNamed(file, "d/empty"), sub = pageNamed(file, "d/sub");
        assertTrue(file.getPage(sub).closed);
        assertEquals(text.length, file.getPage(b).expiresAt);
        assertEquals(Files.getLastModifiedTime(src.resolve("..").resolve("b.txt")).toMillis() / 1000,
                file.getPage(b).lastSeen / 1000);

        CollectingStore store = new CollectingStore(b, empty);
        file.updatePages(store, "x.7z", key);
        assertArrayEquals(text, store.data.get(b).toByteArray());
        assertFalse(store.data.containsKey(a));

        PacketException notEmpty = assertThrows(PacketException.class, () -> file.truncatePage(store, a));
        assertTrue(notEmpty.getMessage().contains("d/a.txt"));
        store.calls.clear();
        file.truncatePage(store, empty);
        assertEquals(Arrays.asList("closed " + empty + " false", "end " + empty + " -1"), store.calls);
        file.close(key);

        byte[] bytes = Files.readAllBytes(archive.toPath());
        bytes[40] ^= 0x55;
        Files.write(archive.toPath(), bytes);
        PageKey damagedKey = new PageKey(archive);
        PageFile damaged = new PageFile();
        damaged.open(damagedKey, "x.7z");
        assertThrows(PacketException.class, () -> damaged.updatePages(new CollectingStore(b), "x.7z", damagedKey));
        damaged.close(damagedKey);
    }
}

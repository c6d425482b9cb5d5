package GalraVio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import org.tukaani.xz.LZMAInputStream;

/**
 * One open 7z archive: its pages (the entries, in archive order) and its segments (the packed
 * streams holding the entries' data), read from the archive's headers by load. Segments packed
 * with LZMA2, LZMA or Copy are decoded; headers packed with any of these are read.
 */
class FileSession {
    private static final byte[] SIGNATURE = {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C};
    private static final int END = 0x00, HEADER = 0x01, MAIN_STREAMS = 0x04, FILES = 0x05,
            PACK_INFO = 0x06, UNPACK_INFO = 0x07, SUBSTREAMS = 0x08, SIZE = 0x09, CRC = 0x0A,
            FOLDER = 0x0B, UNPACK_SIZE = 0x0C, STREAM_COUNT = 0x0D, EMPTY_STREAM = 0x0E,
            EMPTY_FILE = 0x0F, NAME = 0x11, MTIME = 0x14, ENCODED_HEADER = 0x17;
    private static final long COPY = 0x00, LZMA = 0x030101, LZMA2 = 0x21;

    final PageTable pageTable = new PageTable();
    final TypedList<PageSegment> segments = new TypedList<>();
    private final PageKey key;
    private final String name;

    public FileSession(PageKey key, String name) {
        this.key = key;
        this.name = name;
    }

    /** Reads the pages and segments from the archive's headers. */
    public void load() {
        try {
            byte[] start = new byte[32];
            key.seek(0);
            key.readFully(start);
            for (int i = 0; i < SIGNATURE.length; i++) {
                if (start[i] != SIGNATURE[i]) {
                    throw new PacketException(name + " is not a 7z archive");
                }
            }
            ByteBuffer startHeader = ByteBuffer.wrap(start).order(ByteOrder.LITTLE_ENDIAN);
            byte[] header = new byte[(int) startHeader.getLong(20)];
            key.seek(32 + startHeader.getLong(12));
            key.readFully(header);
            checkCrc(header, startHeader.getInt(28) & 0xFFFFFFFFL, name + ": header");
            ByteBuffer in = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int id = in.get();
            while (id == ENCODED_HEADER) {
                TypedList<PageSegment> packed = new TypedList<>();
                readStreams(in, packed);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                decode(packed.get(0), key, out, name + ": header");
                header = out.toByteArray();
                checkCrc(header, packed.get(0).crc, name + ": header");
                in = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                id = in.get();
            }
            expect(id, HEADER);
            id = in.get();
            if (id == MAIN_STREAMS) {
                readStreams(in, segments);
                id = in.get();
            }
            if (id == FILES) {
                readFiles(in);
                id = in.get();
            }
            expect(id, END);
        } catch (IOException | BufferUnderflowException ex) {
            throw new PacketException(name + ": damaged archive (" + ex + ")");
        }
    }

    /** Reads the archive again, so the pages and segments are those of the file as it is now. */
    public void sync() {
        pageTable.items.clear();
        segments.items.clear();
        load();
    }

    /** Closes the archive and drops its pages. */
    public void release(PageKey archive) {
        pageTable.items.clear();
        segments.items.clear();
        try {
            archive.close();
        } catch (IOException ex) {
            throw new PacketException(ex);
        }
    }

    /**
     * Readies the store for the segment's pages, marking each one it holds with closed; a segment
     * whose method is not supported is refused before anything is written.
     */
    public static void writePageSegment(PageSegment segment, int index, PageStore store, boolean closed,
            String label) {
        if (segment.method != COPY && segment.method != LZMA && segment.method != LZMA2) {
            throw new PacketException(label + "segment " + index + ": unsupported method "
                    + Long.toHexString(segment.method));
        }
        for (int i = 0; i < segment.keys.count(); i++) {
            if (store.hasPage(segment.keys.get(i))) {
                store.setClosed(segment.keys.get(i), closed);
            }
        }
    }

    /** Decodes the segment, read from the archive, into the writer. */
    public static void copySegment(PageSegment segment, int firstPage, String name, PageKey archive,
            PageWriter writer) {
        decode(segment, archive, writer, name + ": segment of page " + firstPage);
    }

    private static void decode(PageSegment segment, PageKey archive, OutputStream out, String where) {
        InputStream packed = new BoundedInputStream(archive, segment.packPos, segment.packSize);
        try {
            if (segment.method == LZMA2) {
                Lzma2Decoder decoder = new Lzma2Decoder();
                decoder.setProperties(segment.properties);
                decoder.bindInput(0, new InputPort(packed));
                decoder.bindOutput(0, new OutputPort(out));
                decoder.execute();
            } else if (segment.method == LZMA || segment.method == COPY) {
                if (segment.method == LZMA) {
                    int dictionary = ByteBuffer.wrap(segment.properties, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    packed = new LZMAInputStream(packed, segment.size, segment.properties[0], dictionary);
                }
                packed.transferTo(out);
            } else {
                throw new PacketException(where + ": unsupported method " + Long.toHexString(segment.method));
            }
        } catch (IOException ex) {
            throw new PacketException(where + ": " + ex.getMessage());
        }
    }

    private void readStreams(ByteBuffer in, TypedList<PageSegment> into) {
        long packPos = 0;
        long[] packSizes = new long[0];
        int id = in.get();
        if (id == PACK_INFO) {
            packPos = readNumber(in);
            packSizes = new long[(int) readNumber(in)];
            id = in.get();
            if (id == SIZE) {
                for (int i = 0; i < packSizes.length; i++) {
                    packSizes[i] = readNumber(in);
                }
                id = in.get();
            }
            if (id == CRC) {
                readDigests(in, packSizes.length);
                id = in.get();
            }
            expect(id, END);
            id = in.get();
        }
        if (id == UNPACK_INFO) {
            expect(in.get(), FOLDER);
            int count = (int) readNumber(in);
            expect(in.get(), 0);
            for (int i = 0; i < count; i++) {
                into.add(readFolder(in));
            }
            expect(in.get(), UNPACK_SIZE);
            for (int i = 0; i < count; i++) {
                PageSegment segment = into.get(i);
                segment.size = readNumber(in);
                segment.packPos = 32 + packPos;
                segment.packSize = packSizes[i];
                packPos += packSizes[i];
                segment.sizes = new long[] {segment.size};
            }
            id = in.get();
            if (id == CRC) {
                long[] crcs = readDigests(in, count);
                for (int i = 0; i < count; i++) {
                    into.get(i).crc = crcs[i];
                }
                id = in.get();
            }
            expect(id, END);
            id = in.get();
        }
        for (int i = 0; i < into.count(); i++) {
            into.get(i).crcs = new long[] {into.get(i).crc};
        }
        if (id == SUBSTREAMS) {
            id = in.get();
            if (id == STREAM_COUNT) {
                for (int i = 0; i < into.count(); i++) {
                    into.get(i).sizes = new long[(int) readNumber(in)];
                }
                id = in.get();
            }
            int unknownCrcs = 0;
            for (int i = 0; i < into.count(); i++) {
                PageSegment segment = into.get(i);
                long rest = segment.size;
                for (int j = 0; j < segment.sizes.length - 1 && id == SIZE; j++) {
                    segment.sizes[j] = readNumber(in);
                    rest -= segment.sizes[j];
                }
                if (segment.sizes.length > 0) {
                    segment.sizes[segment.sizes.length - 1] = rest;
                }
                if (segment.sizes.length != 1 || segment.crc == -1) {
                    segment.crcs = new long[segment.sizes.length];
                    java.util.Arrays.fill(segment.crcs, -1);
                    unknownCrcs += segment.sizes.length;
                }
            }
            if (id == SIZE) {
                id = in.get();
            }
            if (id == CRC) {
                long[] crcs = readDigests(in, unknownCrcs);
                for (int i = 0, k = 0; i < into.count(); i++) {
                    PageSegment segment = into.get(i);
                    if (segment.sizes.length != 1 || segment.crc == -1) {
                        for (int j = 0; j < segment.sizes.length; j++) {
                            segment.crcs[j] = crcs[k++];
                        }
                    }
                }
                id = in.get();
            }
            expect(id, END);
            id = in.get();
        }
        expect(id, END);
    }

    private PageSegment readFolder(ByteBuffer in) {
        PageSegment segment = new PageSegment();
        if (readNumber(in) != 1) {
            throw new PacketException(name + ": segments of more than one coder are not supported");
        }
        int flags = in.get() & 0xFF;
        for (int i = 0; i < (flags & 0x0F); i++) {
            segment.method = (segment.method << 8) | (in.get() & 0xFF);
        }
        if ((flags & 0x10) != 0 && (readNumber(in) != 1 || readNumber(in) != 1)) {
            throw new PacketException(name + ": coders of several streams are not supported");
        }
        if ((flags & 0x20) != 0) {
            segment.properties = new byte[(int) readNumber(in)];
            in.get(segment.properties);
        }
        return segment;
    }

    private void readFiles(ByteBuffer in) {
        int count = (int) readNumber(in);
        boolean[] emptyStream = new boolean[count];
        boolean[] emptyFile = new boolean[count];
        String[] names = new String[count];
        long[] times = new long[count];
        boolean[] timed = new boolean[count];
        int empties = 0;
        for (int type = (int) readNumber(in); type != END; type = (int) readNumber(in)) {
            int next = (int) readNumber(in) + in.position();
            if (type == EMPTY_STREAM) {
                emptyStream = readBits(in, count);
                empties = 0;
                for (boolean empty : emptyStream) {
                    empties += empty ? 1 : 0;
                }
            } else if (type == EMPTY_FILE) {
                emptyFile = readBits(in, empties);
            } else if (type == NAME) {
                expect(in.get(), 0);
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < count; ) {
                    char c = in.getChar();
                    if (c == 0) {
                        names[i++] = text.toString();
                        text.setLength(0);
                    } else {
                        text.append(c);
                    }
                }
            } else if (type == MTIME) {
                timed = readDefined(in, count);
                expect(in.get(), 0);
                for (int i = 0; i < count; i++) {
                    times[i] = timed[i] ? in.getLong() : 0;
                }
            }
            in.position(next);
        }
        int segment = 0;
        int inSegment = 0;
        int empty = 0;
        for (int i = 0; i < count; i++) {
            ConnectionState page = new ConnectionState();
            page.label = names[i] == null ? "" : names[i];
            page.lastSeen = timed[i] ? ConnectionState.toTimestamp(times[i]) : 0;
            if (emptyStream[i]) {
                page.closed = !emptyFile[empty++];
            } else {
                while (inSegment == segments.get(segment).sizes.length) {
                    segment++;
                    inSegment = 0;
                }
                PageSegment holder = segments.get(segment);
                if (inSegment == 0) {
                    holder.firstPage = i;
                }
                holder.keys.add(i);
                page.expiresAt = holder.sizes[inSegment++];
            }
            pageTable.add(page);
        }
    }

    private static long readNumber(ByteBuffer in) {
        int first = in.get() & 0xFF;
        long value = 0;
        for (int i = 0, mask = 0x80; i < 8; i++, mask >>>= 1) {
            if ((first & mask) == 0) {
                return value | ((long) (first & (mask - 1)) << (8 * i));
            }
            value |= (long) (in.get() & 0xFF) << (8 * i);
        }
        return value;
    }

    private static boolean[] readBits(ByteBuffer in, int count) {
        boolean[] bits = new boolean[count];
        for (int i = 0, b = 0; i < count; i++) {
            if (i % 8 == 0) {
                b = in.get();
            }
            bits[i] = (b & (0x80 >>> (i % 8))) != 0;
        }
        return bits;
    }

    private static boolean[] readDefined(ByteBuffer in, int count) {
        if (in.get() == 0) {
            return readBits(in, count);
        }
        boolean[] all = new boolean[count];
        java.util.Arrays.fill(all, true);
        return all;
    }

    private static long[] readDigests(ByteBuffer in, int count) {
        boolean[] defined = readDefined(in, count);
        long[] crcs = new long[count];
        for (int i = 0; i < count; i++) {
            crcs[i] = defined[i] ? in.getInt() & 0xFFFFFFFFL : -1;
        }
        return crcs;
    }

    private void expect(int id, int wanted) {
        if (id != wanted) {
            throw new PacketException(name + ": damaged archive (property " + id + " where " + wanted + " belongs)");
        }
    }

    private static void checkCrc(byte[] data, long crc, String where) {
        CRC32 check = new CRC32();
        check.update(data);
        if (crc != -1 && check.getValue() != crc) {
            throw new PacketException("CRC error in " + where);
        }
    }
}

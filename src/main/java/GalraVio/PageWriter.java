package GalraVio;

import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Takes a segment's decoded data and hands each page its share, by the page sizes in the table,
 * to the store (pages the store does not hold are skipped); each finished page is checked
 * against its CRC-32 and ended in the store.
 */
class PageWriter extends OutputStream {
    private final PageSegment segment;
    private final PageTable table;
    private final PageStore store;
    private final CRC32 crc = new CRC32();
    private int current = 0;
    private long written = 0;

    public PageWriter(PageSegment segment, PageTable table, PageStore store) {
        this.segment = segment;
        this.table = table;
        this.store = store;
    }

    @Override
    public void write(int b) {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        while (len > 0) {
            finishFullPages();
            if (current == segment.keys.count()) {
                throw new PacketException("The segment holds more data than its pages");
            }
            int page = segment.keys.get(current);
            int n = (int) Math.min(len, table.getPage(page).expiresAt - written);
            if (store.hasPage(page)) {
                store.writeBytes(page, b, off, n);
            }
            crc.update(b, off, n);
            written += n;
            off += n;
            len -= n;
        }
        finishFullPages();
    }

    private void finishFullPages() {
        while (current < segment.keys.count()
                && written == table.getPage(segment.keys.get(current)).expiresAt) {
            int page = segment.keys.get(current);
            if (segment.crcs[current] != -1 && segment.crcs[current] != crc.getValue()) {
                throw new PacketException("CRC error in " + table.getPage(page).label);
            }
            if (store.hasPage(page)) {
                store.truncate(page, -1);
            }
            current++;
            written = 0;
            crc.reset();
        }
    }

    /** Fails when the data ended before the segment's last page was full. */
    @Override
    public void close() {
        finishFullPages();
        if (current < segment.keys.count()) {
            throw new PacketException("Data missing for " + table.getPage(segment.keys.get(current)).label);
        }
    }
}

package GalraVio;

/**
 * Collects byte chunks keyed by stream offset and releases them only as one contiguous run
 * starting at the current offset.
 */
class ReassemblyBuffer
{
    /**
     * A pending piece of data that starts at an offset past the current one.
     */
    class Chunk
    {
        public long offset = 0;
        public byte[] data = null;

        public Chunk(long ofs, byte[] chunk)
        {
            offset = ofs;
            data = chunk;
        }

        public long end()
        {
            // A null data array counts as zero length.
            return offset + (data == null ? 0 : data.length);
        }
    }

    private long offset = 0;
    private TimedQueue pending = new TimedQueue();
    private byte[] assembled = null;

    public long getOffset()
    {
        return offset;
    }

    public byte[] getAssembled()
    {
        return assembled;
    }

    // Returns -1 if the data lies entirely before the current offset, 0 if it was
    // appended (see getAssembled) and 1 if it was queued for later.
    public int add(long ofs, byte[] data)
    {
        // Cleared on every call so a stale run is never read after a -1 or 1 result.
        assembled = null;
        long end = ofs + data.length;
        if (end <= offset) return -1;
        // Handle the case when the offset comes before the current offset, but the end falls within the current
        // offset.
        if (ofs < offset)
        {
            // Drops the bytes already delivered, e.g. ofs 90, offset 100, 30 bytes leaves the last
            // 20 at offset 100.
            int trim = (int)(offset - ofs);
            data = ArrayUtil.subArray(data, trim, data.length - trim);
            ofs = offset;
        }
        if (ofs == offset)
        {
            // Does the end of this offset potentially reach the next piece in pending?
            if (!pending.isEmpty() && (((Chunk) pending.head().value).offset <= end))
            {
                long reach = end;
                ByteArrayBuilder ba = new ByteArrayBuilder();
                ba.append(data);
                LinkedNodes.Node node = pending.head();
                while(node != null)
                {
                    Chunk c = (Chunk) node.value;
                    // Pending chunks are iterated in offset order, so the first gap ends the run.
                    if (reach < c.offset) break;  // end of chunk sequence
                    else if ((reach >= c.offset) && (reach < c.end()))
                    {
                        // Add this chunk, and update data with it
                        int ostart = (int)(reach - c.offset);
                        ba.appendRange(c.data, ostart, c.data.length - ostart);
                        reach = c.end();
                    }
                    node = node.next;
                }
                // If "node" is non-null, then we reached a space between two chunks, and must remove all the chunks
                // up to it.
                if (node != null) while (pending.head() != node) pending.removeNode(pending.head());
                else pending.clear();

                offset = reach;
                assembled = ba.toByteArray();
                return 0;
            }
            offset += data.length;
            assembled = data;
            return 0;
        }
        // Overlapping or duplicate future chunks are queued as given and only trimmed when merged.
        Chunk c = new Chunk(ofs, data);
        pending.put(ofs, c);
        return 1;
    }

    public void reset()
    {
        pending.clear();
        offset = 0;
        assembled = null;
    }
 }

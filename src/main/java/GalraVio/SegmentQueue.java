/*
 * Holds a front and a back segment, each created with 8 random bytes and listed in the leading and
 * pending lists, and inserts further pending segments in time order. setBackBytes replaces the
 * back segment's bytes only when they differ, and remembers the replaced bytes as previous.
 */
package GalraVio;

import java.util.Vector;

class SegmentQueue
{
    private Vector leading = new Vector();
    private Vector pending = new Vector();
    private Segment front = null;
    private Segment back = null;
    private long counter = 0;
    private byte[] previous = Defaults.INITIAL_BYTES;

    public SegmentQueue()
    {
        front = newSegment();
        back = newSegment();
        leading.add(front);
        pending.add(back);
    }

    public byte[] getFrontBytes()
    {
        return front.bytes;
    }

    public byte[] getBackBytes()
    {
        return back.bytes;
    }

    public byte[] getPrevious()
    {
        return previous;
    }

    public void setBackBytes(byte[] bytes)
    {
        if (!ByteArrayBuilder.bytesEqual(bytes, back.bytes))
        {
            previous = back.bytes;
            back.bytes = bytes;
        }
    }

    // Keeps the pending segments ordered by time
    public void insert(byte[] segment, long time)
    {
        // A new segment goes before the first one with a later time, so equal times keep arrival
        // order; e.g. time 5 inserted into times 3, 5, 7 lands after the existing 5.
        for (int i=0; i<pending.size(); i++)
        {
            Segment p = (Segment) pending.get(i);
            if (p.time > time)
            {
                pending.insertElementAt(new Segment(segment, time), i);
                return;
            }
        }
        pending.add(new Segment(segment, time));
    }

    private Segment newSegment()
    {
        return new Segment(RandomUtil.nextBytes(8));
    }

}

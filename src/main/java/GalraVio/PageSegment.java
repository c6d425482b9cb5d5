package GalraVio;

/**
 * A segment of an archive: one packed stream (a 7z folder of one coder) that decodes to the data
 * of its pages, one after the other.
 */
class PageSegment {
    /** The pages whose data the segment holds, in order. */
    final TypedList<Integer> keys = new TypedList<>();
    int firstPage = -1;
    long method;
    byte[] properties = new byte[0];
    /** Where the packed stream starts in the archive file, and its length. */
    long packPos;
    long packSize;
    /** The unpacked size and its CRC-32 (-1 when the archive gives none). */
    long size;
    long crc = -1;
    /** Size and CRC-32 (-1 when none) of each page's data. */
    long[] sizes = new long[0];
    long[] crcs = new long[0];
}

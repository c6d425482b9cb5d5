package GalraVio;

/**
 * Where the pages of a PageFile are written out; the caller hands it in. A page is an entry of
 * the archive, numbered in archive order.
 */
interface PageStore {

    /** Whether the page is wanted. */
    boolean hasPage(int page);

    /** Marks the page as a closed (directory) entry, or an open (file) one, before its data. */
    void setClosed(int page, boolean closed);

    /** Appends bytes to the page. */
    void writeBytes(int page, byte[] data, int offset, int length);

    /** Ends the page at length bytes; -1 ends it where its data ends. */
    void truncate(int page, long length);
}

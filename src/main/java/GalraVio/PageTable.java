package GalraVio;

/**
 * The pages (entries) of an archive in archive order: name (label), directory (closed), size
 * (expiresAt) and modification time in Java time (lastSeen).
 */
class PageTable extends TypedList<ConnectionState> {

    public int getCount() {
        return count();
    }

    public ConnectionState getPage(int page) {
        return get(page);
    }
}

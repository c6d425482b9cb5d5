package GalraVio;

/**
 * A node of a page store: its size in bytes, a version that changes with each update, and its
 * flags. FileEntry takes a snapshot of one.
 */
class StorageNode {
    protected long size;
    protected int version;
    protected boolean hidden;
    protected boolean readOnly;

    public StorageNode(long size, int version, boolean hidden, boolean readOnly) {
        this.size = size;
        this.version = version;
        this.hidden = hidden;
        this.readOnly = readOnly;
    }

    public long getSize() {
        return size;
    }

    public int getVersion() {
        return version;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}

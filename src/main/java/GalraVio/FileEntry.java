/*
 * Snapshots a storage node's size, version, hidden flag and read-only flag at construction,
 * alongside a caller-given position; later changes to the node do not reach these fields.
 */
package GalraVio;

class FileEntry {
    long size;
    long position;
    int version;
    boolean readOnly;
    boolean hidden;
    private StorageNode wrapped;
    
    public FileEntry(StorageNode node, long pos) {
        wrapped = node;
        size = node.getSize();
        position = pos;
        version = node.getVersion();
        hidden = node.isHidden();
        readOnly = node.isReadOnly();
    }
    
    public boolean isDataPage() {
        return wrapped instanceof DataPage;
    }
    
    public StorageNode getWrapped() {
        return wrapped;
    }
}

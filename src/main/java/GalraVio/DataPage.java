package GalraVio;

/**
 * A storage node that holds data bytes.
 */
class DataPage extends StorageNode {
    public byte[] data;

    public DataPage(byte[] data, int version) {
        super(data.length, version, false, false);
        this.data = data;
    }
}

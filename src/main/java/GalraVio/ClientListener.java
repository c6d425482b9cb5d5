package GalraVio;

/**
 * Events a ClientConfigWrapper passes on from its EngineClient.
 */
public interface ClientListener {
    void onCodeMessage(int packetId, String packet);

    void onWarning(int packetId, String packet);

    void onCode(int packetId);

    void onError(int packetId, String packet);

    void onPair(String packetId, String packet);

    void onProperty(String packetId, String packet);

    void onFullEntry(String id, String data1, String data2, String data3);

    void onLongEntry(String id, String data1, String data2, String data3, String data4, boolean data5);

    void onBinaryEntry(String id, String data1, String data2, byte[] data3);

    void onBinaryFlags(byte[] data1, String data2, String data3, String data4, boolean[] data5);

    void onText(String id);

    void onNumber(int id);

    void onMultiValue(String type, String[] subType, String data, boolean[] flags);

    void onTimedBlock(int type, long fileId, int block, byte[] data);
}

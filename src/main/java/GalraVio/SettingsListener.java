package GalraVio;

/**
 * Events a ClientSettingsWrapper passes on from its SettingsClient.
 */
public interface SettingsListener {
    void onFlags(int packetId, boolean[] packet);

    void onCode(int packetId);

    void onRecord(String packetId, int packet, int data1, String data2, boolean[] data3);

    void onNames(String[] packetId, boolean[] packet);

    void onBlock(byte[] packetId, String data1, long packet, int data2);
}

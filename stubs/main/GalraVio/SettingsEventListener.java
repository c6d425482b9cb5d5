package GalraVio;

/**
 * Stand-in API: the events the SettingsClient engine raises (outside product, see README "Stand-ins").
 */
public interface SettingsEventListener {
    void onFlags(int packetId, boolean[] packet);

    void onCode(int packetId);

    void onRecord(String packetId, int packet, int data1, String data2, boolean[] data3);

    void onNames(String[] packetId, boolean[] packet);

    void onBlock(byte[] packetId, String data1, long packet, int data2);
}

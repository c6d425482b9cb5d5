package GalraVio;

/**
 * Stand-in API: the events the Settings engine raises (outside product, see README "Stand-ins").
 */
public interface EventSink {
    void onProgress(int phase);

    void onMessage(int type, String messages);

    void onFlags(int key, int predicate, boolean[] impactFields);

    void onPair(String key, String predicate);

    void onRecord(int key, String column, String predicate);

    void onDetail(int key, String left, String predicate, long operands, String formula, String hash, String key2);

    void onRange(int key, long lower, long upper, int totalRecords);

    void onBlob(byte[] key, String column, String predicate, String partitionValue, boolean[] impactFields);

    void onText(String key);

    void onCount(int totalRecords);

    void onData(int status, long cur, int total, byte[] datum);
}

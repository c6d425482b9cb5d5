package GalraVio;

/**
 * Per packet number space counters: the largest packet number sent and the largest one the peer
 * acknowledged (-1 for none yet).
 */
class SpaceEntry {
    public long largestSent = -1L;
    public long largestAcked = -1L;
}

package GalraVio;

/**
 * The matches a match finder found at one position: count pairs of length and zero-based
 * distance, shortest first.
 */
class MatchSignature {
    public final int[] lengths;
    public final int[] distances;
    public int count = 0;

    MatchSignature(int countMax) {
        lengths = new int[countMax];
        distances = new int[countMax];
    }
}

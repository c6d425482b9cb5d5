package GalraVio;

/**
 * Scores how well an element matches: 0 or more for a match (higher is better), -1 for none.
 */
interface Matcher<T> {
    int matchScore(T element);
}

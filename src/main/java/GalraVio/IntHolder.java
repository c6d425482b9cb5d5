/*
 * Wraps a package-visible int; parseInt delegates to Integer.parseInt, which throws
 * NumberFormatException on null or non-numeric text.
 */
package GalraVio;

public class IntHolder {
    int value;
    
    public IntHolder(int initial) {
        value = initial;
    }
    
    public int getValue() {
        return value;
    }
    
    public static int parseInt(String str) throws NumberFormatException {
        return Integer.parseInt(str);
    }
}

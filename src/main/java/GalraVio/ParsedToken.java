/*
 * Holds a count, a name and an alias as public fields, starting at zero and null.
 */
package GalraVio;

class ParsedToken {
    public int count = 0;
    public String name = null;
    public String alias = null;
}

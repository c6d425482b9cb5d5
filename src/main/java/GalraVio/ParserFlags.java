/*
 * Plain holder of public parser switches, read and set directly, with the defaults shown.
 */
package GalraVio;

public class ParserFlags
{
    public boolean allowNulls = true;
    public boolean caseSensitive = true;
    public boolean trimValues = true;
    public boolean ignoreErrors = false;
    public boolean verbose = false;
    public boolean strict = false;
    public boolean cacheResults = false;
}

/*
 * Plain holder describing one column (position, schema, table, name, nullability, default, comment
 * and key flags), with index starting at -1.
 */
package GalraVio;

public class OptionSet 
{	    
    int index = -1;
    String schema = null;
    String table = null;
    String column = null;
    boolean nullable = false;
    String defaultValue = null;
    String comment = null;
    boolean primaryKey = false;
    boolean autoIncrement = false;
}

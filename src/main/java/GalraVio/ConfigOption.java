/*
 * Holds one set of configuration attributes in final fields, filled through the nested Builder:
 * callers chain setters, then build copies every builder field into a new option. Fields left
 * unset keep the builder defaults, so type starts as string, position as -1 and most strings as
 * empty. Any instance also serves as a Comparator that puts sortFirst options ahead of the rest
 * and then orders by lower-cased name.
 */
package GalraVio;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * This class represents a single configuration option.
 */
public class ConfigOption implements Comparator
{
    /**
     * Private constructor for ConfigOption.
     */
    private ConfigOption(Builder builder) {
        // Every field is copied as is, and options keeps the builder's own Hashtable reference, so
        // later option() calls on the same builder also show up in options already built from it.
        this.sortFirst = builder.sortFirst;        
        this.ignoreCase = builder.ignoreCase;
        this.readOnly = builder.readOnly;        
        this.useDefault = builder.useDefault;          
        this.secure = builder.secure;
        this.trimmed = builder.trimmed;
        this.quoted = builder.quoted;    
        this.server = builder.server;        
        this.database = builder.database;
        this.username = builder.username;        
        this.name = builder.name;        
        this.type = builder.type;        
        this.description = builder.description;
        this.enabled = builder.enabled;        
        this.schema = builder.schema;        
        this.table = builder.table;  
        this.column = builder.column;        
        this.value = builder.value;
        this.displayName = builder.displayName;        
        this.defaultValue = builder.defaultValue;        
        this.position = builder.position;
        this.options = builder.options;
        this.format = builder.format;
        this.label = builder.label;
    }
    
    /**
     * The compare method implements the comparator interface. Options that sort
     * first come before the others; otherwise the lower-cased names of the two
     * ConfigOption objects are compared.
     * 
     * @param o1 The first object to be compared.
     * @param o2 The second object to be compared.
     * 
     * @return 
     * <ul>
     * <li> Returns below zero if o1 < o2.
     * <li> Returns zero if o1 == o2 or if either object is not a ConfigOption.
     * <li> Returns above zero if o1 > o2.
     * </ul>
     */
    @Override
    public int compare(Object o1, Object o2)
    {     
	// Stays zero when either argument is not a ConfigOption, null included, because instanceof is
	// false for null.
	int retCode = 0;

	if( o1 instanceof ConfigOption && o2 instanceof ConfigOption )
	{
            ConfigOption option1 = (ConfigOption)o1;
            ConfigOption option2 = (ConfigOption)o2;

            // Only the two arguments matter; the option this method is called on plays no part.
            if( option1.sortFirst && ! option2.sortFirst )
            {
                // Example: a sortFirst option named zeta still comes before a plain option named
                // alpha.
                retCode = -1;
            }
            else if( ! option1.sortFirst && option2.sortFirst )
            {
                retCode = 1;
            }
            else
            {
                // Example: Beta and alpha, neither sortFirst, reach LookupUtils.compare as beta
                // and alpha; a name set to null through the builder makes toLowerCase throw
                // NullPointerException.
                String temp1 = option1.getName().toLowerCase();
                String temp2 = option2.getName().toLowerCase();

                retCode = LookupUtils.compare(temp1, temp2 );
            }
	}

        return( retCode );
    }

    public boolean isSortFirst()
    {
	return( sortFirst );
    }

    public boolean isIgnoreCase()
    {
	return( ignoreCase );
    }

    public boolean isReadOnly()
    {
	return( readOnly );
    }

    /**
     * May return null, because the builder leaves useDefault null unless its setter runs, so
     * callers see three states: unset, true or false.
     */
    public Boolean getUseDefault()
    {
	return( useDefault );
    }

    public boolean isSecure() 
    {
        return secure;
    }

    public boolean isTrimmed() 
    {
        return trimmed;
    }

    public boolean isQuoted() 
    {
        return quoted;
    }

    public String getServer() 
    {
        return server;
    }

    public String getDatabase() 
    {
        return database;
    }

    public String getUsername() 
    {
        return username;
    }

    public String getName() 
    {
        return name;
    }

    public String getType() 
    {
        return type;
    }

    public String getDescription() 
    {
        return description;
    }

    /**
     * Boxed like useDefault, but the builder starts it at false, so it is null only after
     * enabled(null).
     */
    public Boolean getEnabled() 
    {
        return enabled;
    }

    public String getSchema() 
    {
        return schema;
    }

    public String getTable() 
    {
        return table;
    }

    public String getColumn() 
    {
        return column;
    }

    public String getValue() 
    {
        return value;
    }

    public String getDisplayName() 
    {
        return displayName;
    }

    public String getDefaultValue() 
    {
        return defaultValue;
    }

    public String getFormat() 
    {
        return format;
    }

    public String getLabel() 
    {
        return label;
    }

    public int getPosition() 
    {
        return position;
    }

    /**
     * Returns the stored table itself, so changes made through it reach this option and any
     * builder or option that shares the table.
     */
    public Hashtable getOptions() 
    {
        return options;
    }

    public String getOption(String name) 
    {
        // A missing key yields null; a null name makes Hashtable.containsKey throw
        // NullPointerException, and so does a table set to null through options(null).
        String value = null;

        if (options.containsKey(name)) 
        {
            // option() stores only strings, but a table passed to options() may hold other types,
            // and then this cast throws ClassCastException.
            value = (String) options.get(name);
        }
        return value;
    }

    private final boolean sortFirst;
    private final boolean ignoreCase;
    private final boolean readOnly;
    /**
     * Boxed so it can also hold null, meaning no choice was made.
     */
    private final Boolean useDefault;
    private final boolean secure;
    private final boolean trimmed;
    private final boolean quoted;
    private final String server;
    private final String database;
    private final String username;
    private final String name;
    private final String type;
    private final String description;
    private final Boolean enabled;
    private final String schema;
    private final String table;
    private final String column;
    private final String value;
    private final String displayName;
    private final String defaultValue;
    private final String format;
    private final String label;
    private final int position;
    private final Hashtable options;   

    /**
     * Builder is a static inner class that is used to 
     * provide a builder to construct ConfigOption. 
     */
    static public final class Builder implements Cloneable 
    {
        /**
         * Starts from the field defaults listed at the end of the class; setters may run in any
         * order, and a later call for the same field overwrites the earlier one.
         */
        public Builder() {}

        public Builder sortFirst( boolean val ) 
        { 
            sortFirst = val; 
            return this; 
        }

        public Builder ignoreCase( boolean val ) 
        { 
            ignoreCase = val; 
            return this; 
        }

        public Builder readOnly( boolean val ) 
        { 
            readOnly = val; 
            return this; 
        }

        /**
         * The primitive parameter is autoboxed, so this setter can set true or false but cannot
         * put useDefault back to null.
         */
        public Builder useDefault( boolean val ) 
        { 
            useDefault = val; 
            return this; 
        }

        public Builder secure( boolean val ) 
        { 
            secure = val; 
            return this; 
        }

        public Builder trimmed( boolean val ) 
        { 
            trimmed = val; 
            return this; 
        }

        public Builder quoted( boolean val ) 
        { 
            quoted = val; 
            return this; 
        }

        public Builder server( String val ) 
        { 
            server = val; 
            return this; 
        }

        public Builder database( String val ) 
        { 
            database = val; 
            return this; 
        }

        public Builder username( String val ) 
        { 
            username = val; 
            return this; 
        }

        public Builder name( String val ) 
        { 
            name = val; 
            return this; 
        }

        public Builder type( String val ) 
        { 
            type = val; 
            return this; 
        }

        public Builder description( String val ) 
        { 
            description = val; 
            return this; 
        }

        public Builder enabled( Boolean val ) 
        { 
            enabled = val; 
            return this; 
        }

        public Builder schema( String val ) 
        { 
            schema = val; 
            return this; 
        }

        public Builder table( String val ) 
        { 
            table = val; 
            return this; 
        }

        public Builder column( String val ) 
        { 
            column = val; 
            return this; 
        }

        public Builder value( String val ) 
        { 
            value = val; 
            return this; 
        }

        public Builder displayName( String val ) 
        { 
            displayName = val; 
            return this; 
        }

        public Builder defaultValue( String val ) 
        { 
            defaultValue = val; 
            return this; 
        }

        public Builder format( String val ) 
        { 
            format = val; 
            return this; 
        }

        public Builder label( String val ) 
        { 
            label = val; 
            return this; 
        }

        public Builder position( int val ) 
        { 
            position = val; 
            return this; 
        }

        /**
         * Replaces the whole table by reference and drops entries added by earlier option() calls;
         * after a null here, the next option() call creates a fresh table.
         */
        public Builder options( Hashtable val ) 
        { 
            options = val; 
            return this; 
        }

        /**
         * Adds or overwrites one entry and creates a table first only when options is null;
         * Hashtable rejects null keys and values, so a null name or val throws
         * NullPointerException.
         */
        public Builder option( String name, String val ) 
        { 
            if (options == null) 
            {
                options = new Hashtable();
            }
            options.put( name, val );
            return this; 
        }

        /**
         * Can be called again and again; each call makes a new ConfigOption, but all of them share
         * the builder's current options table.
         */
        public ConfigOption build() { return new ConfigOption( this ); }

        @Override
        public Object clone() 
        {
            // The clone copies every field, including useDefault and secure. It also throws if
            // options is null.
            Builder copy = new Builder()
                .sortFirst( sortFirst )
                .ignoreCase( ignoreCase )
                .readOnly( readOnly )               
                .secure( secure )
                .trimmed( trimmed )
                .quoted( quoted )
                .server( server )
                .database( database )
                .username( username )
                .name( name )
                .type( type )
                .description( description )
                .enabled( enabled )
                .schema( schema )
                .table( table )
                .column( column )
                .value( value )
                .displayName( displayName )
                .defaultValue( defaultValue )
                .position( position )
                .format( format )
                .label( label )
                .options( (Hashtable)options.clone() );
            // useDefault is assigned directly because its setter takes a primitive boolean, and
            // unboxing a null value there would throw NullPointerException.
            copy.useDefault = useDefault;
            return copy;
        }

        /**
         * Public, so callers may set fields directly instead of through the setters; build reads
         * whatever these fields hold at that moment.
         */
        public boolean sortFirst = false;
        public boolean ignoreCase = false;
        public boolean readOnly = false;
        public Boolean useDefault = null;
        public boolean secure = false;
        public boolean trimmed = false;
        public boolean quoted = false;
        public String server = "";
        public String database = "";
        public String username = "";
        public String name = "";
        public String type = "string";
        public String description = "";
        public Boolean enabled = false;
        public String schema = "";
        public String table = "";
        public String column = "";
        public String value = "";
        public String defaultValue = "";
        public String format = "";
        public String label = "";
        public String displayName = "";
        public int position = -1;
        /**
         * Each Builder gets its own empty table when it is created.
         */
        public Hashtable options = new Hashtable();
   };
}

package GalraVio;

/** Kinds of table names. */
public class TableNames {

    /** Whether the name is of a table the driver answers itself (the sys_ tables), not a script's. */
    public static boolean isInternal(String name) {
        return SysTableFactory.isSystemTable(name);
    }
}

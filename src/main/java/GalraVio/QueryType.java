package GalraVio;

/**
 * Kind of a statement as StatementInfo.classify reports it.
 */
public enum QueryType {
    OTHERS,
    ALTER,
    CREATE_USER,
    CREATE_DATABASE,
    CREATE_TABLE,
    DROP,
    DELETE,
    GRANT,
    REVOKE,
    INSERT,
    SHOW_COLUMNS,
    SHOW_TABLES,
    SHOW_OTHERS,
    SELECT,
    SELECT_VARIABLE,
    SET,
    UPSERT,
    UPDATE,
    USE,
    EXEC,
    DESCRIBE
}

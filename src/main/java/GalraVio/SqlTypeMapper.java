package GalraVio;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;

/**
 * Maps the type names that databases report (INT, int4, VARCHAR2, DATETIME, ...) to
 * java.sql.Types codes, and codes back to the standard names.
 */
public class SqlTypeMapper {
    private static final HashMap<String, Integer> ALIASES = new HashMap<String, Integer>();

    static {
        alias(Types.INTEGER, "INT", "INT4", "MEDIUMINT", "SERIAL", "INTEGER");
        alias(Types.SMALLINT, "INT2", "SMALLSERIAL", "YEAR");
        alias(Types.BIGINT, "INT8", "BIGSERIAL");
        alias(Types.REAL, "FLOAT4");
        alias(Types.DOUBLE, "FLOAT8", "DOUBLE PRECISION");
        alias(Types.NUMERIC, "NUMBER");
        alias(Types.DECIMAL, "MONEY", "DEC");
        alias(Types.BOOLEAN, "BOOL");
        alias(Types.CHAR, "BPCHAR", "CHARACTER");
        alias(Types.VARCHAR, "CHARACTER VARYING", "VARCHAR2", "STRING", "TINYTEXT");
        alias(Types.NVARCHAR, "NVARCHAR2");
        alias(Types.LONGVARCHAR, "TEXT", "MEDIUMTEXT", "LONGTEXT", "JSON");
        alias(Types.TIMESTAMP, "DATETIME", "DATETIME2", "SMALLDATETIME");
        alias(Types.TIMESTAMP_WITH_TIMEZONE, "TIMESTAMPTZ", "DATETIMEOFFSET");
        alias(Types.TIME_WITH_TIMEZONE, "TIMETZ");
        alias(Types.VARBINARY, "BYTEA", "TINYBLOB");
        alias(Types.LONGVARBINARY, "MEDIUMBLOB", "LONGBLOB", "IMAGE");
    }

    private static void alias(int type, String... names) {
        for (String name : names) {
            ALIASES.put(name, type);
        }
    }

    /**
     * The java.sql.Types code of a type name (any case, a "(size)" part left out); Types.OTHER for
     * a name it does not know. An unsigned integer type widens to the next type that holds its
     * values (an unsigned BIGINT to DECIMAL).
     */
    public static int toSqlType(String typeName, boolean unsigned) {
        String name = typeName == null ? "" : typeName.toUpperCase(Locale.ROOT);
        if (name.indexOf('(') >= 0) {
            name = name.substring(0, name.indexOf('(')).trim();
        }
        int type;
        if (ALIASES.containsKey(name)) {
            type = ALIASES.get(name);
        } else {
            try {
                type = JDBCType.valueOf(name).getVendorTypeNumber();
            } catch (IllegalArgumentException e) {
                type = Types.OTHER;
            }
        }
        return unsigned ? TypeMapper.widen(type) : type;
    }

    /**
     * The standard name of a java.sql.Types code ("OTHER" for a code that is not one).
     */
    public static String getTypeName(int sqlType) {
        try {
            return JDBCType.valueOf(sqlType).getName();
        } catch (IllegalArgumentException e) {
            return JDBCType.OTHER.getName();
        }
    }
}

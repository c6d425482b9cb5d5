package GalraVio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Names a statement must not use: functions and procedures that reach the database server's
 * files, shell or timing (xp_cmdshell, LOAD_FILE, SLEEP, ...), and the tables that hold a
 * database's accounts and password hashes. Names compare without regard to case.
 */
final class SqlSafety {

    private static final Set<String> FUNCTIONS = names("SLEEP", "BENCHMARK", "PG_SLEEP", "LOAD_FILE",
            "PG_READ_FILE", "PG_READ_BINARY_FILE", "PG_LS_DIR", "LO_IMPORT", "LO_EXPORT", "SYS_EXEC",
            "SYS_EVAL", "OPENROWSET", "OPENDATASOURCE", "OPENQUERY", "XP_CMDSHELL", "DBMS_PIPE.RECEIVE_MESSAGE",
            "UTL_HTTP.REQUEST", "UTL_INADDR.GET_HOST_ADDRESS");

    private static final Set<String> PROCEDURES = names("XP_CMDSHELL", "SP_EXECUTESQL", "SP_OACREATE",
            "SP_OAMETHOD", "SP_CONFIGURE", "XP_REGREAD", "XP_REGWRITE", "XP_DIRTREE", "XP_FILEEXIST",
            "SP_ADDLOGIN", "SP_ADDSRVROLEMEMBER", "SP_PASSWORD");

    private static final Set<String> TABLES = names("SYSLOGINS", "SQL_LOGINS", "SYSXLOGINS", "PG_SHADOW",
            "PG_AUTHID", "PG_USER", "DBA_USERS", "ALL_USERS", "USER$", "SQLITE_MASTER", "SQLITE_SCHEMA");

    private SqlSafety() {
    }

    private static Set<String> names(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static boolean listed(Set<String> names, String name) {
        return name != null && names.contains(name.trim().toUpperCase(Locale.ROOT));
    }

    static boolean isUnsafeFunction(String name) {
        return listed(FUNCTIONS, name);
    }

    static boolean isUnsafeProcedure(String name) {
        return listed(PROCEDURES, name);
    }

    static boolean isUnsafeTable(String name) {
        return listed(TABLES, name);
    }
}

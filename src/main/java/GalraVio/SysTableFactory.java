/*
 * Maps a system table name to a new SystemTable, attaches it to the given driver and initializes
 * it before returning it. isSystemTable only tests for the sys_ prefix. create accepts just the
 * fixed names it lists and throws a CORE-category error naming the table for anything else.
 */
package GalraVio;

class SysTableFactory
{
    /**
     * True for the name of a system table: it starts with "sys_", in any case.
     */
    public static boolean isSystemTable(String tableName)
    {
        // Null gives false; e.g. "SYS_Tables" gives true and "mysys_tables" gives false.
        return tableName != null && tableName.toLowerCase().startsWith("sys_");
    }

    /**
     * Creates the sys table corresponding to the given table name
     */
    public SystemTable create(String database, String schema, String tableName, SysTableDriver driver)
        throws Exception
    {
        SystemTable sysTable;
        // The first listed name that matches selects the class. sys_connection_properties and
        // sys_connection_props both give SysConnectionPropertiesTable. A name that passes
        // isSystemTable but is not listed here, such as sys_views, reaches the error branch.
        if (LookupUtils.equalsIgnoreCase("sys_catalogs", tableName))
            sysTable = new SysCatalogsTable();
        else if (LookupUtils.equalsIgnoreCase("sys_schemas", tableName))
            sysTable = new SysSchemasTable();
        else if (LookupUtils.equalsIgnoreCase("sys_tables", tableName))
            sysTable = new SysTablesTable();
        else if (LookupUtils.equalsIgnoreCase("sys_procedures", tableName))
            sysTable = new SysProceduresTable();
        else if (LookupUtils.equalsIgnoreCase("sys_functions", tableName))
            sysTable = new SysFunctionsTable();
        else if (LookupUtils.equalsIgnoreCase("sys_tablecolumns", tableName))
            sysTable = new SysTableColumnsTable();
        else if (LookupUtils.equalsIgnoreCase("sys_keycolumns",tableName))
            sysTable = new SysKeyColumnsTable();
        else if (LookupUtils.equalsIgnoreCase("sys_primarykeys", tableName))
            sysTable = new SysPrimaryKeysTable();
        else if (LookupUtils.equalsIgnoreCase("sys_foreignkeys", tableName))
            sysTable = new ForeignKeysTable();
        else if (LookupUtils.equalsIgnoreCase("sys_procedureparameters", tableName))
            sysTable = new SysProcedureParametersTable();
        else if (LookupUtils.equalsIgnoreCase("sys_functionparameters", tableName))
            sysTable = new SysFunctionParametersTable();
        else if (LookupUtils.equalsIgnoreCase("sys_indexes", tableName))
            sysTable = new SysIndexesTable();
        else if (LookupUtils.equalsIgnoreCase("sys_connection_properties", tableName) || LookupUtils.equalsIgnoreCase("sys_connection_props", tableName))
            sysTable = new SysConnectionPropertiesTable();
        else if (LookupUtils.equalsIgnoreCase("sys_tableTypes", tableName))
            sysTable = new SysTableTypesTable();
        else if (LookupUtils.equalsIgnoreCase("sys_sqlinfo", tableName))
            sysTable = new SysSqlInfoTable();
        else if (LookupUtils.equalsIgnoreCase("sys_querystats", tableName))
            sysTable = new SysQueryStatsTable();
        else if (LookupUtils.equalsIgnoreCase("sys_syncstatus", tableName))
            sysTable = new SysSyncStatusTable();
        else if (LookupUtils.equalsIgnoreCase("sys_identity",tableName))
            sysTable = new SysIdentityTable();
        else if (LookupUtils.equalsIgnoreCase("sys_options", tableName))
            sysTable = new SysOptionsTable();
        else if (LookupUtils.equalsIgnoreCase("sys_information", tableName))
            sysTable = new SysInformationTable();
        else if (LookupUtils.equalsIgnoreCase("sys_schema_files", tableName))
            sysTable = new SysSchemaFilesTable();
        else if (LookupUtils.equalsIgnoreCase("sys_connection_hierarchy", tableName))
            sysTable = new SysConnectionHierarchyTable();
        else if (LookupUtils.equalsIgnoreCase("sys_lastresultinfo", tableName))
            sysTable = new SysLastResultInfoTable();
        else if (LookupUtils.equalsIgnoreCase("sys_querymetrics", tableName))
            sysTable = new SysQueryMetricsTable();
        else if (LookupUtils.equalsIgnoreCase("sys_auth_schemes", tableName))
            sysTable = new SysAuthSchemesTable();
        else
            throw ErrorFactory.newException(ErrorCategory.CORE, 
                "The table [{0}] does not exist.", new Object[]{tableName});

        // attach runs before initialize, so the table already has its driver when it initializes;
        // an exception from either call propagates and no table is returned.
        sysTable.attach(driver);
        sysTable.initialize();

        return sysTable;
    }
    
    
}

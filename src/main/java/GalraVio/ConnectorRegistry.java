package GalraVio;

import java.util.Hashtable;

/**
 * Static registry that specifies the supported operations that this connector
 * implements.
 */
public class ConnectorRegistry
{
  // Static registry of connector supported operations
  public static final Hashtable<String, Class> operationRegistry = new Hashtable<String, Class>();

  /**
   * Null rather than an empty table, so callers must check for null before reading it.
   */
  public static final Hashtable<String, Class> legacyRegistry = null;

  // Static map of predefined properties for the connector.
  public static final SettingsMap settings;

  /**
  *  Predefined connector properties.
  */
  static
  {
    // Every settings entry below goes into this one map, built once when the class is first
    // loaded.
    settings = new SettingsMap();

    settings.put(PropertyKey.SQLCapabilityCriteria, "Customized");

    settings.put(PropertyKey.ReportTimeCheckColumn, true);

    // Journal rows are not fetched as deleted records during replication.
    settings.put(PropertyKey.ReplicationSkipGetDeleted, new String[] {
      "Journal"
    });

    settings.put(PropertyKey.NormalizationOptions, OptionsParser.parse(""));

    // Formats are listed in the order they are to be tried, two-digit year forms first.
    settings.put(PropertyKey.PreferredDateFormats, new String[] {
      "MM/dd/yy HH:mm:ss",  
      "MM/dd/yyyy HH:mm:ss",  "dd-MMM-yy hh.mm.ss.ffffff tt",
      "yyyy-MM-dd", "MM/dd/yy", "MM/dd/yyyy"
      });

    // These two properties identify a connection, so a change in either gives a different key.
    settings.put(PropertyKey.KeyProperties, new String[] {
      "CompanyID",
      "User",
    });

    settings.put(PropertyKey.ReplicationSkipTables, new String[] {
      "Audithistory",
      "Replenishment",
    });//hide certain tables from replication

    settings.put(PropertyKey.QueryEvaluation, QueryEvaluator.class);

    // Each entry names a schema script that must ship with the connector.
    settings.put(PropertyKey.CreateSchemaProcedures,new String[]{
      "CreateSchema.RSB",
      "CreateCustomReportSchema.RSB",
    "CreateTrialBalancesReportSchema.RSB",
    "CreateAccountBalanceReportSchema.RSB",
      
    });

    settings.put(PropertyKey.CustomizedCapabilities, BulkOperationProvider.class);

    settings.put(PropertyKey.CustomizedSysTables, new String[] {
      "SupportGetDeleted=supportgetdeleted"
    });

    settings.put(PropertyKey.CustomizedSysTableColumns, new String[] {
      "InternalName=internalName"
    });

    settings.put(PropertyKey.ReplicationSupportDeleted, true);
    // Inserts and updates are both checked for read-only and non-existent columns.
    settings.put(PropertyKey.ValidateInsertColumns, new String[] { "ReadOnly", "NotExists"});

    settings.put(PropertyKey.ValidateUpdateColumns, new String[] {
      "ReadOnly","NotExists"
    });

    // Only these aggregates are listed as functions run on the server.
    settings.put(PropertyKey.ServerSideFunctions, new String[]{
        "COUNT",
        "MIN",
        "MAX",
        "AVG",
        "SUM",
    });

    settings.put(PropertyKey.DeleteQueryKeyColumnProvider, KeyColumnProvider.class);

    // use the schema file as the truth for the result set
    settings.put(PropertyKey.EnforceStoredProcedureOutputSchema, true);

    // The asterisk value turns OAuth on without tying it to one named scheme.
    settings.put(PropertyKey.UseOAuth, "*");

  }

  /**
  * Register all the commands/operations that are supported by this connector
  */
  static
  {
    // TestConnection operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.TESTCONNECTION", TestConnectionOperation.class);

    // Trial Balances operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.GETTRIALBALANCES", TrialBalancesOperation.class);

    // Update Supdoc
    operationRegistry.put("RSSBUS.INTACCTADOOPS.UPDATEATTACHMENT", SupDocUpdateRequest.class);

    // Create Supdoc
    operationRegistry.put("RSSBUS.INTACCTADOOPS.CREATEATTACHMENT", CreateSupdocOperation.class);

    // UserDateTimePreferences operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.GETUSERDATETIMEPREFERENCES", UserDateTimePreferencesOperation.class);

    // Custom report schema operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.CREATECUSTOMREPORTSCHEMA", CustomReportSchemaTask.class);
    // Trial balances report schema operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.CREATETRIALBALANCESREPORTSCHEMA", CreateSchemaCommand.class);

    // Account balance report schema operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.CREATEACCOUNTBALANCEREPORTSCHEMA", RsdFileWriter.class);
    
    // Entity schema operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.CREATEENTITYSCHEMA", EntitySchemaCommand.class);

    // Trial Balances report
    operationRegistry.put("RSSBUS.INTACCTADOOPS.RETRIEVETRIALBALANCESREPORT", TrialBalancesReportOperation.class);

    // Two keys map to AccountBalanceReport-style classes, so renaming one key leaves the other in
    // place.
    operationRegistry.put("RSSBUS.INTACCTADOOPS.RETRIEVEACCOUNTBALANCESREPORT", AccountBalanceReport.class);

    // Get account balance report
    operationRegistry.put("RSSBUS.INTACCTADOOPS.GETACCOUNTBALANCEREPORT", AccountBalanceReportJob.class);

    // Execute custom report
    operationRegistry.put("RSSBUS.INTACCTADOOPS.EXECUTECUSTOMREPORT", CustomReportExecutor.class);

    // List Tables operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.LISTTABLES", ListTablesOperation.class);

    // List Columns operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.LISTCOLUMNS", DimensionColumnsProvider.class);

    // select
    operationRegistry.put("RSSBUS.INTACCTADOOPS.SELECT", EntityQuery.class);

    // insert
    operationRegistry.put("RSSBUS.INTACCTADOOPS.INSERT", InsertEntityOperation.class);

    // update
    operationRegistry.put("RSSBUS.INTACCTADOOPS.UPDATE", UpdateEntityOperation.class);

    // delete
    operationRegistry.put("RSSBUS.INTACCTADOOPS.DELETE", DeleteEntityOperation.class);

    // generic operation
    operationRegistry.put("RSSBUS.INTACCTADOOPS.EXECUTEOPERATION", IntacctOperationHandler.class);

    // get deleted
    operationRegistry.put("RSSBUS.INTACCTADOOPS.GETDELETED", GetDeletedOperation.class);

    // company preferences
    operationRegistry.put("RSSBUS.INTACCTADOOPS.GETCOMPANYPREFERENCES", CompanyPreferencesOperation.class);

    // A registered class is looked up by its exact upper-case key, and a second put with the same
    // key replaces the first.
    operationRegistry.put("RSSBUS.INTACCTADOOPS.GETACCOUNTBALANCES", AccountBalancesOperation.class);

  }

  /**
   * Creates the appropriate connection, based on the desired connect mode.
   *
   * @param propertySource the property source to read connection properties from
   * @param mode           the requested connection mode
   *
   * @return the created connection
   */
  public static Authenticator createConnection(StringSource propertySource, ConnectionMode mode)
  {
      // Wrapper order matters: HTTP sits inside session, session inside OAuth, and the outermost
      // layer is the one the builder receives.
      if (mode == ConnectionMode.OAUTH) {
        HttpAuthenticator httpConnection = new HttpAuthenticator(propertySource, null);
        SessionAuthenticator sessionConnection = new SessionAuthenticator(propertySource, httpConnection);
        Authenticator connection = new OAuthAuthenticator(propertySource, sessionConnection);
        // AzureAD wraps the OAuth layer and does not replace it, so both stay in the chain.
        if (LookupUtils.equals(propertySource.get("authscheme"), "AzureAD")) {
          connection = new AzureAdAuthenticator(propertySource, connection);
        }
        return new IntacctRelationBuilder(propertySource, connection);
      }

      // Every mode other than OAUTH takes this path, so there is no OAuth layer here.
      HttpAuthenticator httpConnection = new HttpAuthenticator(propertySource, null);
      SessionAuthenticator sessionConnection = new SessionAuthenticator(propertySource, httpConnection);
      return new IntacctRelationBuilder(propertySource, sessionConnection);

  }
}

package GalraVio;

/**
 * Names of the engine settings a connector declares (ConnectorRegistry.settings) or a connection holds.
 */
public enum PropertyKey {
    BinaryDataFormat,
    CheckNumericDateRanges,
    CreateSchemaProcedures,
    CustomizedCapabilities,
    CustomizedSysTableColumns,
    CustomizedSysTables,
    DeleteQueryKeyColumnProvider,
    EnforceStoredProcedureOutputSchema,
    FlexibleSchema,
    KeyProperties,
    NormalizationOptions,
    PreferNETDateFormat,
    PreferNETTimeFormat,
    PreferredDateFormats,
    PreferredTimeFormats,
    QueryEvaluation,
    ReplicationSkipGetDeleted,
    ReplicationSkipTables,
    ReplicationSupportDeleted,
    ReportTimeCheckColumn,
    ReportsGMTTime,
    SQLCapabilityCriteria,
    ServerSideFunctions,
    SourceDatetimeStringFormat,
    SourceLocalDatetimeStringFormat,
    SourceResolvesFunctions,
    UseGMTForDates,
    UseOAuth,
    UseRSBTime,
    UseTimeZoneForTime,
    ValidateInsertColumns,
    ValidateUpdateColumns
}

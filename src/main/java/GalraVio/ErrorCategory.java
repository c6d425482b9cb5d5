package GalraVio;

/**
 * The area an error comes from; carried by ConversionException beside its code.
 */
public enum ErrorCategory {
    CORE,
    SQL,
    DATA_SOURCE,
    METADATA,
    OAUTH,
    HTTP
}

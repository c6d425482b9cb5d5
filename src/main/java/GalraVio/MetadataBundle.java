/*
 * Holds a schema with an input and an output data type in final fields set by the constructor.
 */
package GalraVio;

public final class MetadataBundle {
  private final Schema schema;
  private final DataType inputType;
  private final DataType outputType;

  public MetadataBundle(Schema schema, DataType inputType, DataType outputType) {
    this.schema = schema;
    this.inputType = inputType;
    this.outputType = outputType;
  }

  public DataType getInputType() {
    return inputType;
  }

  public DataType getOutputType() {
    return outputType;
  }

  public Schema getSchema() {
    return schema;
  }
}

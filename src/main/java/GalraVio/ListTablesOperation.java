package GalraVio;

/**
 * Lists the tables of the company (ConnectorRegistry's LISTTABLES): sends the LIST_TABLES request
 * (inspect of "*") and writes TableMetadataProvider's rows, one per table or view.
 */
public class ListTablesOperation extends IntacctRequestBuilder implements Processor {

   @Override
   public String describe() {
      return "";
   }

   @Override
   public void process(ProcedureContext context) throws ConversionException {
      init(context);
      requestRow.put("data", buildRequestForObject("LIST_TABLES", ""));
      context.run(new TableMetadataProvider(), requestRow);
   }
}

package GalraVio;

/**
 * The GetDimensionRestrictedData step of IntacctOperationHandler. Its request and response layout are not in the
 * sources, so it reports that the operation is not available.
 */
public class DimensionRestrictedDataProcedure implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        throw ErrorFactory.create(393220, ErrorCategory.SQL, "The operation [{0}] is not available.", "GetDimensionRestrictedData");
    }
}

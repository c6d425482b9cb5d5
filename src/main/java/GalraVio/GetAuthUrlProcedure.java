package GalraVio;

/**
 * The GetAuthURL step of IntacctOperationHandler. Its request and response layout are not in the
 * sources, so it reports that the operation is not available.
 */
public class GetAuthUrlProcedure implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        throw ErrorFactory.create(393220, ErrorCategory.SQL, "The operation [{0}] is not available.", "GetAuthURL");
    }
}

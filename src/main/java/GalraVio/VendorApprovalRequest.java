package GalraVio;

/**
 * The ApproveVendor/DeclineVendor step of IntacctOperationHandler, told apart by the operation
 * name. Its request and response layout are not in the sources, so it reports that the operation
 * is not available.
 */
public class VendorApprovalRequest implements Processor {
    private final String operation;

    public VendorApprovalRequest(String operation) {
        this.operation = operation;
    }

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        throw ErrorFactory.create(393220, ErrorCategory.SQL, "The operation [{0}] is not available.", operation);
    }
}

package GalraVio;

/**
 * The RefreshAccessToken step of IntacctOperationHandler. Its request and response layout are not in the
 * sources, so it reports that the operation is not available.
 */
public class RefreshAccessTokenProcedure implements Processor {
    private final boolean refresh;

    public RefreshAccessTokenProcedure(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        throw ErrorFactory.create(393220, ErrorCategory.OAUTH, "The operation [{0}] is not available.", "RefreshAccessToken");
    }
}

package GalraVio;

import java.util.Hashtable;

/**
 * Sends a void request for one AP payment key and writes a Success status row.
 */
public class VoidPaymentRequest extends IntacctCatalogBuilder implements Processor {
    private String template = "<void_appaymentrequest>\n    <appaymentkeys>\n        <appaymentkey>{0}</appaymentkey>\n    </appaymentkeys>\n</void_appaymentrequest>";

    @Override
    public String prepareStatement() {
        return "";
    }

    @Override
    public void execute(ProcedureContext context) throws ConversionException {
        this.config = context;
        this.useStreamParser = false;
        this.xmlParser = new ResultWriter(this.config);
        Hashtable options = new Hashtable();
        options.put("/response/operation/result/status", "Success");
        this.xmlParser.write(options, "", false);
        this.prepareRequest();
        this.attach(this);
        // The key is escaped before substitution; a missing key becomes an empty string.
        String key = escapeXml(LookupUtils.nullToDefault(this.config.getValue("Key"), ""));
        String xml = LookupUtils.nullToDefault(this.config.getValue("xml"), "");
        String args = LookupUtils.formatArgs(this.template, new String[]{key});
        // The filled template replaces placeholder {0} in the caller-supplied "xml" envelope.
        xml = LookupUtils.formatArgs(xml, new String[]{args});

        try {
            this.requestTransport.setBody(xml);
            this.requestTransport.setMethod("post");
        } finally {
            // reset and finishRequest run even when setting the body or method throws.
            this.requestTransport.reset();
            this.finishRequest();
        }

        this.processResponse();
        this.xmlParser.finish();
    }

    // Escapes markup characters so the key cannot change the request document
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}

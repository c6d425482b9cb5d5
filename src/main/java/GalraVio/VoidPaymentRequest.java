/*
 * Builds a void_appaymentrequest body and sets it on the transport as a POST. The escaped Key
 * parameter fills the payment key template, and that text is inserted as placeholder {0} of the
 * request document given in the xml parameter. The parser is configured to expect status Success
 * at /response/operation/result/status.
 */
package GalraVio;

import java.util.Hashtable;

public class VoidPaymentRequest extends KeyHelper implements Processor {
    private String template = "<void_appaymentrequest>\n    <appaymentkeys>\n        <appaymentkey>{0}</appaymentkey>\n    </appaymentkeys>\n</void_appaymentrequest>";

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        this.config = context;
        this.useStreamParser = false;
        this.xmlParser = new ResultWriter(this.config);
        Hashtable options = new Hashtable();
        options.put("/response/operation/result/status", "Success");
        this.xmlParser.configure(options, "", false);
        this.configure();
        this.setListener(this);
        // A missing Key becomes an empty string, leaving the appaymentkey element empty; a key
        // such as A&B is inserted as A&amp;B.
        String key = escapeXml(LookupUtils.nullToDefault(this.config.getParameter("Key"), ""));
        String xml = LookupUtils.nullToDefault(this.config.getParameter("xml"), "");
        String args = LookupUtils.format(this.template, new String[]{key});
        xml = LookupUtils.format(xml, new String[]{args});

        try {
            this.requestTransport.setBody(xml);
            this.requestTransport.setMethod("post");
        } finally {
            this.requestTransport.reset();
            this.flushParser();
        }

        this.flush();
        this.xmlParser.flush();
    }

    // Escapes markup characters so the key cannot change the request document
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // Ampersands are replaced first so the entities added by the later replacements are not
        // escaped a second time.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}

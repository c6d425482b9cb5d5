/*
 * Builds and posts a request that reverses an invoice, taking the key, the reversal date and the
 * outer XML envelope from the context's parameters. The reverse_invoice element is filled into the
 * envelope's {0} placeholder. The response goes to a parser configured with an expected status of
 * Success.
 */
package GalraVio;

import java.util.Hashtable;

public class ReverseInvoiceRequest extends KeyHelper implements Processor {
   private String reverseTemplate = "      <reverse_invoice key=\"{0}\">\r           <datereversed>\r           {1}\r           </datereversed>\r       </reverse_invoice>";
   String dateTemplate = "\r\n        <year>{0}</year>\r\n    <month>{1}</month>\r\n    <day>{2}</day>\r\n";

   @Override
   public String describe() {
      return "";
   }

   @Override
   public void process(ProcedureContext context) throws ConversionException {
      this.config = context;
      this.useStreamParser = false;
      this.xmlParser = new ResultWriter(this.config);
      Hashtable expectedValues = new Hashtable();
      expectedValues.put("/response/operation/result/status", "Success");
      this.xmlParser.configure(expectedValues, "", false);
      this.configure();
      this.setListener(this);
      // The key is XML-escaped before insertion, but the date and the envelope are not.
      String key = LookupUtils.escapeXml(LookupUtils.valueOrDefault(this.config.getParameter("Key"), ""));
      String dateReversed = LookupUtils.valueOrDefault(this.config.getParameter("DateReversed"), "");
      String xmlTemplate = LookupUtils.valueOrDefault(this.config.getParameter("xml"), "");
      SageDate date = LookupUtils.parseDate(dateReversed, (SageDate)null);
      // A date that does not parse leaves dateXml null; a parsed date fills year, month and day
      // into the nested element.
      String dateXml = date == null ? null : LookupUtils.format(this.dateTemplate, new String[]{date.getYear() + "", date.getMonth() + "", date.getDay() + ""});
      String reverseXml = LookupUtils.format(this.reverseTemplate, new String[]{key, dateXml});
      String requestXml = LookupUtils.format(xmlTemplate, new String[]{reverseXml});

      try {
         this.requestTransport.setBody(requestXml);
         this.requestTransport.send("post");
      } finally {
         this.requestTransport.close();
         this.flushParser();
      }

      this.flush();
      this.xmlParser.flush();
   }
}

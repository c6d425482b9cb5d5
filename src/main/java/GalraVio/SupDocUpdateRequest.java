/*
 * Builds and runs an Intacct update_supdoc request from procedure parameters. Each non-empty
 * parameter adds an element holding a numbered placeholder and appends its value to a list in the
 * same order. The values are then XML-escaped and formatted into the template. The finished
 * request goes to XmlOperationHandler with the response status mapped as the result.
 */
package GalraVio;

import java.util.ArrayList;

public class SupDocUpdateRequest extends IntacctRequestBuilder implements Processor 
{
    @Override
    public String describe()
    {
        return "";
    }

    @Override
    public void process(ProcedureContext pProc) throws ConversionException
    {
        // init must come first, since it prepares requestRow, which is filled at the end.
        init(pProc);
      StringBuilder object = new StringBuilder("<update_supdoc>\r\n");
      ArrayList values = new ArrayList<String>();
      // i is the next placeholder number, so placeholders always match the order of values; with
      // only SupDocId and SupDocDescription set they are {0} and {1}.
      int i = 0;

      if (!LookupUtils.isEmpty(pProc.getParameter("SupDocId"))) {
        values.add(pProc.getParameter("SupDocId"));
        object.append("    <supdocid>{" + i++ + "}</supdocid>\r\n");
      }

      if (!LookupUtils.isEmpty(pProc.getParameter("SupDocName"))) {
        values.add(pProc.getParameter("SupDocName"));
        object.append("    <supdocname>{" + i++ + "}</supdocname>\r\n");
      }

      if (!LookupUtils.isEmpty(pProc.getParameter("SupDocFolderName"))) {
        values.add(pProc.getParameter("SupDocFolderName"));
        object.append("    <supdocfoldername>{" + i++ + "}</supdocfoldername>\r\n");
      }

      if (!LookupUtils.isEmpty(pProc.getParameter("SupDocDescription"))) {
        values.add(pProc.getParameter("SupDocDescription"));
        object.append("    <supdocdescription>{" + i++ + "}</supdocdescription>\r\n");
      }

      // Any one attachment parameter adds the whole attachment block; missing ones become empty
      // strings, so all three placeholders still get a value.
      if ((!LookupUtils.isEmpty(pProc.getParameter("AttachmentName"))) || (!LookupUtils.isEmpty(pProc.getParameter("AttachmentType"))) || (!LookupUtils.isEmpty(pProc.getParameter("AttachmentData")))) {
        object.append("    <attachments>\r\n");
        object.append("        <attachment>\r\n");

        if (!LookupUtils.isEmpty(pProc.getParameter("AttachmentName")))
          values.add(pProc.getParameter("AttachmentName"));
        else {
          values.add("");
        }

        object.append("            <attachmentname>{" + i++ + "}</attachmentname>\r\n");

        if (!LookupUtils.isEmpty(pProc.getParameter("AttachmentType")))
          values.add(pProc.getParameter("AttachmentType"));
        else {
          values.add("");
        }

        object.append("            <attachmenttype>{" + i++ + "}</attachmenttype>\r\n");

        if (!LookupUtils.isEmpty(pProc.getParameter("AttachmentData")))
          values.add(pProc.getParameter("AttachmentData"));
        else {
          values.add("");
        }

        // No increment here because this is the last placeholder.
        object.append("            <attachmentdata>{" + i + "}</attachmentdata>\r\n");
        object.append("        </attachment>\r\n");
        object.append("    </attachments>\r\n");
      }

      object.append("</update_supdoc>\r\n");
      // Values are escaped before formatting, so characters such as < or & in a parameter cannot
      // alter the XML structure.
      String[] args = new String[values.size()];
      for (i = 0; i < args.length; i++) {
        args[i] = escapeXml((String)values.get(i));
      }

      this.requestRow.put("data", buildRequestForObject("UpdateAttachment", LookupUtils.format(object.toString(), args)));
      this.requestRow.put("simpleOperation", "true");
      // Maps the response status element to the result name for the operation handler.
      this.requestRow.add("elementmappath#", "/response/operation/result/status");
      this.requestRow.add("elementmapname#", "result");
      pProc.run(new XmlOperationHandler(), this.requestRow);
    }

    /**
     * Replaces the five XML special characters with entities; null is returned unchanged.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

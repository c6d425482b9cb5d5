/*
 * Builds a create_supdoc XML request from procedure values and passes it to an XmlOperationHandler
 * through the inherited context. Each element holds a numbered {n} placeholder, and its value goes
 * into a parallel list at the same position. LookupUtils.format then merges the template and the
 * values.
 */
package GalraVio;

import java.util.ArrayList;

/**
 * Implements the code that is unique to the <create_supdoc> element of a request.
 */
public class CreateSupdocOperation
extends IntacctRequestBuilder
implements Processor
{
	/**
	 * This operation has no query part.
	 * @return always null
	 */
	@Override
	public String describe()
	{
		return null;
	}
	
	/**
	 * build sub request <create_supdoc> element
	 */
	@Override
    public void process(ProcedureContext procedure) throws ConversionException
    {
    	// init runs first, because the later steps use the inherited requestRow and context.
    	init(procedure);
    	StringBuilder sb = new StringBuilder("<create_supdoc>\r\n"); 
    	// param_index equals param.size() before each add, so {n} points at the nth list entry.
    	// For example, with only SupDocName and SupDocDescription set, they become {0} and {1}.
    	int param_index = 0;
    	ArrayList<String> param = new ArrayList<>();
    	if (!LookupUtils.isEmpty(procedure.getValue("SupDocId")))
    	{
    		param.add(procedure.getValue("SupDocId"));
    		sb.append("    <supdocid>{" + (param_index++) + "}</supdocid>\r\n");
    	}
    	if (!LookupUtils.isEmpty(procedure.getValue("SupDocName")))
    	{
    		param.add(procedure.getValue("SupDocName"));
    		sb.append("    <supdocname>{" + (param_index++) + "}</supdocname>\r\n");
    	}
    	if (!LookupUtils.isEmpty(procedure.getValue("SupDocFolderName")))
    	{
    		param.add(procedure.getValue("SupDocFolderName"));
    		sb.append("    <supdocfoldername>{" + (param_index++) + "}</supdocfoldername>\r\n");
    	}
    	if (!LookupUtils.isEmpty(procedure.getValue("SupDocDescription")))
    	{
    		param.add(procedure.getValue("SupDocDescription"));
    		sb.append("    <supdocdescription>{" + (param_index++) + "}</supdocdescription>\r\n");
    	}
    	// If any one of the three attachment values is set, all three elements are written. An
    	// empty string is added for each unset one, so placeholder numbers stay consecutive and
    	// match the list.
    	if (!LookupUtils.isEmpty(procedure.getValue("AttachmentName")) ||
    		!LookupUtils.isEmpty(procedure.getValue("AttachmentType")) ||
    		!LookupUtils.isEmpty(procedure.getValue("AttachmentData")))
    	{
    		sb.append("    <attachments>\r\n");
    		sb.append("        <attachment>\r\n");
        	if (!LookupUtils.isEmpty(procedure.getValue("AttachmentName")))
        		param.add(procedure.getValue("AttachmentName"));
        	else
        		param.add("");
    		sb.append("            <attachmentname>{" + (param_index++) + "}</attachmentname>\r\n");
    		
        	if (!LookupUtils.isEmpty(procedure.getValue("AttachmentType")))
        		param.add(procedure.getValue("AttachmentType"));
        	else
        		param.add("");
    		sb.append("            <attachmenttype>{" + (param_index++) + "}</attachmenttype>\r\n");
    		
        	if (!LookupUtils.isEmpty(procedure.getValue("AttachmentData")))
        		param.add(procedure.getValue("AttachmentData"));
        	else
        		param.add("");
    		// There is no increment here because this is the last placeholder. The index is
    		// already the position of the data value just added; for k earlier values it is k+2.
    		sb.append("            <attachmentdata>{" + (param_index) + "}</attachmentdata>\r\n");
    		sb.append("        </attachment>\r\n");
    		sb.append("    </attachments>\r\n");
    	}
    	sb.append("</create_supdoc>\r\n");
		// Copies the list into the array form that LookupUtils.format takes.
		String params[] = new String[param.size()];
		for (int i = 0; i < params.length; i++)
			params[i] = param.get(i);
		// The values are filled into the {n} placeholders by LookupUtils.format and not
		// concatenated into the template.
		requestRow.set("data", buildRequestForObject("CreateAttachment", LookupUtils.format(sb.toString(), params)));
		// The response status element under /response/operation/result is mapped under the name
		// result.
		requestRow.set("simpleOperation", "true");
		requestRow.add("elementmappath#", "/response/operation/result/status");
		requestRow.add("elementmapname#", "result");
		context.run(new XmlOperationHandler(), requestRow);
    }
}

/*
 * Builds an update element from the procedure inputs, places it into the request template from the
 * xml input, posts it and reports Success as one row. Missing inputs become empty strings. The
 * transport is reset and the parser flushed even if the send throws, and success is recorded only
 * after a send that returns.
 */
package GalraVio;

/**
 * Sends an update request built from the procedure's inputs.
 *
 */
public class XmlUpdateOperation extends KeyHelper implements Processor
{
	@Override
	public String describe()
	{
		return "";
	}

	@Override
	public void process(ProcedureContext context) throws ConversionException
	{
		config = context;
		useStreamParser = false;

		configure();
		setListener(this);

		String table = LookupUtils.valueOrDefault(config.get("TableName"), "");		
		String id = LookupUtils.valueOrDefault(config.get("Id"), "");
		String recordNoName = LookupUtils.valueOrDefault(config.get("RelationshipColumn"), "");
		String recordNoValue = LookupUtils.valueOrDefault(config.get("RelationshipValue"), "");
		String idName = LookupUtils.valueOrDefault(config.get("PrimaryKey"), "");
		
		String xmlinsert = LookupUtils.valueOrDefault(config.get("xml"), "");
		String newBody = "        <update>\n" +
				"            <{0}>\n" +
				"              <{1}>{2}</{1}>\n" +
				"              <{3}>{4}</{3}>\n" +
				"            </{0}>\n" +
				"          </update>\n";

		// Only the Id and RelationshipValue values are escaped; table and column names go into
		// element names as given.
		newBody = LookupUtils.format(newBody,
				new String[] {table, idName, escapeXml(id), recordNoName, escapeXml(recordNoValue)});
		
		String body = LookupUtils.format(xmlinsert, new String[] {newBody});
		
		try
		{
			requestTransport.setBody(body);
			requestTransport.send("post");
		}
		finally
		{
			requestTransport.reset();
			flushParser();
		}

		setSucceeded(true);
		config.set("Success", "Success");
		config.pushRow();
	}

	private static String escapeXml(String value)
	{
		// Ampersand is replaced first so the entities added for < and > are not escaped twice.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

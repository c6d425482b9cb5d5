/*
 * Runs the GetCustomFields procedure by first checking that Object and Key are both given. It then
 * maps each field of the object's table metadata to its path in the XML response and posts the
 * data parameter. Finally it copies the values kept by the ResultWriter back into the context as
 * parameters. The transport is closed and the parser flushed even when sending fails, and the
 * context is flushed only after every value has been stored.
 */
package GalraVio;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class GetCustomFieldsProcedure extends KeyHelper implements Processor
{
	@Override
	public String describe()
	{
		return "";
	}

	@Override
	public void process(ProcedureContext a_pcContext) throws ConversionException
	{
		config = a_pcContext;
		configure();
		useStreamParser = false;
		xmlParser = new ResultWriter(config);
		// Values must be kept so that storeCustomFields can read them back after the response has
		// been parsed.
		xmlParser.setKeepValues(true);

		validateParameters();

		String object = LookupUtils.normalizeName(config.getParameter("Object"));
		FieldList jlCustomFields = ConfigParser.getTableMetadata(config, object);
		// Each field is mapped to this prefix followed by its normalized name.
		String responseTagPath = "/response/operation/result/data/" + object + "/customfields/";
		configure();
		setListener(this);
		xmlParser.setSeparator('.');

		Hashtable map = new Hashtable();
		collectFieldNames(jlCustomFields, responseTagPath, map);
		xmlParser.setPathMap(map, responseTagPath, false);

		try
		{
			requestTransport.setBody(config.getParameter("data"));
			requestTransport.send("post");
		}
		finally
		{
			requestTransport.close();
			flushParser();
		}
		flush();

		//copy the key from the input
		config.setParameter("key", config.getInput().get("key"));
		// Reached only after a successful send; each kept field name becomes a parameter, and
		// blank values are stored as an empty string.
		storeCustomFields();

		config.flush();

	}

	private void validateParameters() throws ConversionException
	{
		if (!LookupUtils.isBlank(config.getParameter("Object")) && !LookupUtils.isBlank(config.getParameter("Key")))
		{
			return;
		}

		// Thrown when either the Object or the Key parameter is blank.
		throw ErrorFactory
			.create(
				new ErrorBuilder.ErrorBuilderStep()
				.category(ErrorCategory.SQL)
				.code(393219)
				.message("GetCustomFields stored procedure requries both Object and Key parameters.")
				.build());
	}

	private void storeCustomFields() throws ConversionException
	{
		CustomFieldValue a_cfvCurrentValues[] = xmlParser.getValues();
		for (CustomFieldValue a_cfvCurrentValue : a_cfvCurrentValues)
		{
			Enumeration enuFieldNames = Collections.enumeration(a_cfvCurrentValue.getMap().keySet());
			while (enuFieldNames.hasMoreElements())
			{
				String strFieldName = (String)enuFieldNames.nextElement();
				String strFieldValue = a_cfvCurrentValue.getValue(strFieldName);
				if (LookupUtils.isBlank(strFieldValue))
				{
					config.setParameter(strFieldName, "");
				}
				else
				{
					config.setParameter(strFieldName, strFieldValue);
				}
			}
		}
	}


	private void collectFieldNames(FieldList flListOfFields, String strParentPath, Hashtable hashtable)
	{
		FieldInfo aFieldList[] = flListOfFields.getFields();
		for (FieldInfo aFieldList1 : aFieldList)
		{
			String fieldname = LookupUtils.normalizeName(aFieldList1.getName());

			hashtable.put(strParentPath + fieldname, fieldname);
		}
	}
}

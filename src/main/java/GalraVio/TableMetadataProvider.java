/*
 * Lists the tables and views of a catalog. It posts the request held in the context's data input,
 * reads the XML reply into rows of name and description, and pushes one metadata row per listed
 * object into the context. Document objects and document entry objects become views named from the
 * normalized name plus the description without spaces. A get_applications row is listed as
 * Subscriptions. Other names go through shouldListTable and get their type and their insert,
 * update and delete flags from the connection's permissions.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

public class TableMetadataProvider extends KeyHelper implements Processor
{
	@Override
	public String describe()
	{
		return "";
	}

	@Override
	public void process(final ProcedureContext context) throws ConversionException
	{
		// config and xmlParser must be set before the request is sent and the rows are read.
		this.config			= context;
		this.xmlParser		= new ResultWriter(this.config);

		Hashtable xptrs		= new Hashtable();
		ArrayList tables	= new ArrayList();

		ConnectionSettings connection	= (ConnectionSettings)this.config.getObject("connection");
		boolean allowviewsastables		= connection.getBooleanProperty("treatviewsastables", false);

		configure();
		setListener(this);

		String catalog		= connection.getCatalog();
		String schema		= connection.getSchema();

		// For get_applications and get_companyprefs replies, each object's name comes from the
		// function element. Other replies take the name from the typename attribute and desc from
		// the type element.
		if (this.config.getInput().getValue("data").contains("get_applications"))
		{
			xptrs.put("/response/operation/result/function", "tablename");
			this.xmlParser.setMappings(xptrs, "/response/operation/result/", false);
		}

		else if (this.config.getInput().getValue("data").contains("get_companyprefs"))
		{
			xptrs.put("/response/operation/result/function", "tablename");
			this.xmlParser.setMappings(xptrs, "/response/operation/result/", false);
		}

		else
		{
			xptrs.put("/response/operation/result/data/type@typename", "tablename");
			xptrs.put("/response/operation/result/data/type", "desc");
			this.xmlParser.setMappings(xptrs, "/response/operation/result/data/type", false);
		}

		this.xmlParser.setFormat("xml");

		boolean allowinsorupd = ConfigParser.allowsModification(this.config);
		boolean allowselects  = ConfigParser.allowsSelect(this.config);

		// The transport is closed and the parser flushed even when sending fails; flush runs only
		// after a successful send.
		try
		{
			this.requestTransport.setBody(this.config.getInput("data"));
			this.requestTransport.send("post");
		}
		finally
		{
			this.requestTransport.close();
			flushParser();
		}

		flush();

		for(CustomFieldValue child : this.xmlParser.getRows())
		{
			String tablename = child.get("tablename");

			if (LookupUtils.contains(documentObjects, tablename, true))
			{
				String parid	= child.get("desc");
				// Example: a desc of "Sales Order" appends "SalesOrder" to the normalized name.
				tablename		= normalizeName(tablename)+ LookupUtils.replace(parid, " ", "");
				tables 			.add(tablename);

				this.config.setColumnValue("TableType", "VIEW");
				this.config.setColumnValue("BaseCatalogName", catalog);
				this.config.setColumnValue("BaseSchemaName", schema);
				this.config.setColumnValue("tablename", tablename);

				// The unmodified desc and name are stored both as column values and as context
				// objects.
				this.config.setColumnValue("other:docparid", child.get("desc"));
				this.config.setColumnValue("other:docparidtable", child.get("tablename"));
				this.config.setObject("other:docparid", (Object) child.get("desc"));
				this.config.setObject("other:docparidtable", (Object) child.get("tablename"));

				this.config.pushRow();
			}
			if (LookupUtils.contains(documentEntryObjects, tablename, true))
			{
				String parid	= child.get("desc");
				tablename		= normalizeName(tablename)+ LookupUtils.replace(parid, " ", "");
				tables 			.add(tablename);

				this.config.setColumnValue("TableType", "VIEW");
				this.config.setColumnValue("BaseCatalogName", catalog);
				this.config.setColumnValue("BaseSchemaName", schema);
				this.config.setColumnValue("tablename", tablename);

				this.config.setColumnValue("other:docparid", child.get("desc"));
				this.config.setColumnValue("other:docparidtable", child.get("tablename"));
				this.config.setObject("other:docparid", child.get("desc"));
				this.config.setObject("other:docparidtable", child.get("tablename"));

				this.config.pushRow();
			}
		}

		// Second pass over the same rows. By now tables holds the view names from the first pass,
		// and shouldListTable checks against them.
		for(CustomFieldValue child : this.xmlParser.getRows())
		{
			// get_applications is listed as the Subscriptions view
			String tablename		= child.get("tablename");
			if (tablename.equals("get_applications"))
			{
				tablename			=  "Subscriptions";
				tables 				.add(tablename);
				this.config.setColumnValue("TableType", "VIEW");
				this.config.setColumnValue("BaseCatalogName", catalog);
				this.config.setColumnValue("BaseSchemaName", schema);
				this.config.setColumnValue("tablename", normalizeName(tablename));
				this.config.pushRow();
			}

			if(shouldListTable(tablename, tables))
			{
				// Read-only objects are listed as views unless treatviewsastables is set
				boolean allowselect = allowselects && (!isReadOnlyObject(tablename) || !allowviewsastables);
				boolean allowinsert = allowinsorupd && (!isReadOnlyObject(tablename) || allowviewsastables);
				
				// Support getdeleted for Intacct tables except the Glaccountbalance table
				boolean supportgetdeleted = true;
				if(LookupUtils.equalsIgnoreCase("Glaccountbalance",tablename)) supportgetdeleted = false;

				// An object that allows neither select nor insert is not listed.
				if (!allowselect && !allowinsert) continue;
				
				tables .add(tablename);
				this.config.setColumnValue("TableType", allowinsert ? "TABLE" : "VIEW");

				// Each flag is false when insert is not allowed or when the name appears in the
				// builder's list of tables that do not support that operation.
				this.config.setColumnValue("IsInsertable", !allowinsert || LookupUtils.contains(IntacctRequestBuilder.insertUnsupportedTables, tablename, true) ? "false" : "true");
				this.config.setColumnValue("IsUpdateable", !allowinsert || LookupUtils.contains(IntacctRequestBuilder.updateUnsupportedTables, tablename, true) ? "false" : "true");
				this.config.setColumnValue("IsDeletable", !allowinsert || LookupUtils.contains(IntacctRequestBuilder.legacyOnlyTables, tablename, true)? "false" : "true");

				this.config.setColumnValue("BaseCatalogName", catalog);
				this.config.setColumnValue("BaseSchemaName", schema);
				// supportgetdeleted is written as the text "true" or "false".
				this.config.setColumnValue("supportgetdeleted", supportgetdeleted +"");
				this.config.setColumnValue("tablename", normalizeName(tablename));

				this.config.pushRow();
			}
		}
	}

	/**
	 * A name is listed in three cases. The first is when CONSTRUCTION is in enablesubscriptions
	 * and the name is a rate table not yet listed. The second is when the name is absent from
	 * tableNames and not yet listed. The third is when it is a document object, even if it was
	 * listed before.
	 */
	private boolean shouldListTable(final String tableName, final ArrayList<String> tables) throws ConversionException
    {
		final String enablesubscriptions		= this.config.getInput("enablesubscriptions");
		String constants[]						= LookupUtils.split(enablesubscriptions, ",");
		boolean checksubscriptions				= LookupUtils.contains(constants, "CONSTRUCTION", true);

		// Only reached when CONSTRUCTION appears in enablesubscriptions; every rate table is listed.
		if (checksubscriptions && !tables.contains(tableName) && indexOfEntry(rateTableNames, tableName, false) >= 0) return true;
		// A name found in tableNames passes only through the rate-table or document-object rule.
		if (indexOfEntry(tableNames, tableName, false) < 0 && !tables.contains(tableName)) return true;
		if (indexOfEntry(documentObjects, tableName, false) >= 0)return true;

		return false;
    }
}

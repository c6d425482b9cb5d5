package GalraVio;

import java.util.Hashtable;

/**
 * Lists the keys of the records of a table deleted on the server (ConnectorRegistry's GETDELETED,
 * for replication): reads the audit trail (AUDITHISTORY) for ACCESSMODE Delete and the table's
 * OBJECTTYPE, and gives one row per deleted record with its key in the table's deleted-key column.
 * The next page (legacy readMore by result ID) is asked for with rows@next.
 */
public class GetDeletedOperation extends IntacctRequestBuilder implements StatementProvider, Processor {

	@Override
	public String describe() {
		return "";
	}

	@Override
	public void process(ProcedureContext context) throws ConversionException {
		init(context);
		queryBuilder.setEntityName(objectName);

		String next = null;
		String resultId = "";
		int pushedRows = 0;
		if (!LookupUtils.isEmpty(context.getProperty("rows@next"))) {
			// rows@next holds "pushedRows|resultId"
			String[] parts = LookupUtils.split(context.getProperty("rows@next"), false, '|');
			pushedRows = LookupUtils.parseInt(parts[0]);
			next = context.getProperty("rows@next");
			resultId = parts.length > 1 ? parts[1] : "";
		}

		requestRow.setValue("operation", "GETDELETED");
		requestRow.setValue("tablename", "AUDITHISTORY");
		requestRow.setValue("pushedrows", pushedRows + "");
		requestRow.setValue("limit", "-1");
		requestRow.setValue("data", buildRequestMessage("GETDELETED", "AUDITHISTORY", next,
				LookupUtils.toInt(requestRow.getValue("pagesize"), -1), resultId, "", ""));

		// the audit record's OBJECTKEY is the deleted record's key
		String keyColumn = getDeletedKeyColumn(tableMeta);
		if (LookupUtils.isEmpty(keyColumn)) {
			keyColumn = findKeyColumn(tableMeta, false);
		}
		Hashtable<String, String> columnsMap = new Hashtable<String, String>();
		columnsMap.put(keyColumn.toUpperCase(), keyColumn);
		context.setProperty("columnsMap", columnsMap);
		pendingRows.clear();
		context.sendRequest(new XmlQueryHandler(), requestRow, this);
	}

	@Override
	public void receiveRow(CustomFieldValue row) throws ConversionException {
		context.pushRow();
	}
}

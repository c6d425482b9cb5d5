package GalraVio;

import java.util.Vector;

//*****************************************************************************
// DeleteEntityOperation
// Deletes a record or records (the DELETE operation), as UpdateEntityOperation updates them.
//*****************************************************************************

public class DeleteEntityOperation extends IntacctRequestBuilder implements StatementProvider, Processor {

	@Override
	public String describe( )
	{
		return "";
	}

	@Override
	public void process(ProcedureContext procContext) throws ConversionException {
		init(procContext);
		loadKeyColumns(tableMeta);
		if (!LookupUtils.isNullOrEmpty(procContext.getProperty("entityname"))) {
			objectName = procContext.getProperty("entityname");
		}
		queryBuilder.setEntityName(objectName);
		this.requestRow.add("table", this.objectName);
		String tempTable = getStatementObject();
		if (LookupUtils.isNullOrEmpty(tempTable)) {
			String keys = this.queryBuilder.getPrimaryKeyValue();
			this.requestRow.add("data", buildRequestForObject("DELETE", ""));
			this.requestRow.add("simpleOperation", "true");
			try {
				this.context.execute(new XmlOperationHandler(), this.requestRow, this);
				flushResults();
			} catch (ConversionException exc) {
				if (ErrorClassifier.shouldReportError((Exception)exc))
					addErrorRow(exc, this.deleteKeyColumn, keys);
				throw exc;
			}
		} else {
			Vector requests = buildBulkRequests(tempTable);
			if (requests.size() > 0) {
				this.pendingRows.clear();
				for (int i = 0; i < requests.size(); i++) {
					this.requestRow.add("data", (String)requests.get(i));
					this.context.execute(new XmlOperationHandler(), this.requestRow, this);
				}
			}
			writeResults(this.pendingRows);
		}
	}

	@Override
	public void receiveRow(CustomFieldValue data) throws ConversionException {
		pendingRows.add(data);
	}

}

package GalraVio;

import java.util.Vector;

//*****************************************************************************
// InsertEntityOperation
// Creates a record or records (the INSERT operation), as UpdateEntityOperation updates them.
//*****************************************************************************

public class InsertEntityOperation extends IntacctRequestBuilder implements StatementProvider, Processor {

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
		String docReq = "";
		if (isDocumentObject(this.objectName)) {
			DocumentRequestBuilder docRequest = new DocumentRequestBuilder(this.objectName, procContext);
			docReq = docRequest.prepareStatement();
		}
		this.requestRow.add("table", this.objectName);
		this.requestRow.add("subrepeatelement", "/response/operation/result/data/" + this.objectName);
		this.requestRow.add("elementmappath#", "/response/operation/result/data/" + LookupUtils.toXPathName(this.objectName) + "/" +
													LookupUtils.toXPathField(this.idColumnName));
		this.requestRow.add("elementmapname#", this.idColumnName);
		this.requestRow.add("elementmappath#", "/response/operation/result/data/" + LookupUtils.toXPathName(this.objectName) + "/" + "RECORDNO");
		this.requestRow.add("elementmapname#", "recordno");
		String tempTable = getStatementObject();
		if (LookupUtils.isNullOrEmpty(tempTable)) {
			this.requestRow.add("data", buildRequestForObject("INSERT", docReq));
			this.requestRow.add("simpleOperation", "true");
			try {
				this.context.execute(new XmlOperationHandler(), this.requestRow, this);
				flushResults();
			} catch (ConversionException exc) {
				if (ErrorClassifier.shouldReportError((Exception)exc))
					addErrorRow(exc, this.idColumnName, "");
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

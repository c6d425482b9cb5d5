package GalraVio;

import java.util.Vector;

//*****************************************************************************
// UpdateEntityOperation
// Creates a record or records to be built into a request for an operation.
//*****************************************************************************

public class UpdateEntityOperation extends IntacctRequestBuilder implements StatementProvider, Processor {
	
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
			if (LookupUtils.equalsIgnoreCase(this.objectName, "SORecurDocument")) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL,
						LookupUtils.format("The {0} operation is not supported for table [{1}].", new String[] {
						"UPDATE", this.objectName }));
			}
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
		String whereCols = getStatementObject();
		if (LookupUtils.isNullOrEmpty(whereCols)) {
			if (LookupUtils.equalsIgnoreCase(this.objectName, "GLBatch"))
				mergeGlEntries();
			String recordNo = this.queryBuilder.getPrimaryKeyValue();
			this.requestRow.add("data", buildRequestForObject("UPDATE", docReq));
			this.requestRow.add("simpleOperation", "true");
			try {
				this.context.execute(new XmlOperationHandler(), this.requestRow, this);
				flushResults();
			} catch (ConversionException exc) {
				if (ErrorClassifier.shouldReportError((Exception)exc))
					addErrorRow(exc, this.idColumnName, recordNo);
				throw exc;
			}
		} else {
			Vector requests = buildBulkRequests(whereCols);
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
	protected String mapColumnName(String name, String mainEntityName) {
		if (name.equalsIgnoreCase("Whencreated") && LookupUtils.equalsIgnoreCase(mainEntityName, "APPymt"))
			return "Whencreated";
		return super.mapColumnName(name, mainEntityName);
	}
	
	@Override
	public void receiveRow(CustomFieldValue data) throws ConversionException {
		pendingRows.add(data);
	}
	
}

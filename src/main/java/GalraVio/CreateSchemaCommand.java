/*
 * Builds a schema document for one table and delivers it to a file, an output stream or a context
 * value, then reports success as one output row. process first checks the date parameters.
 * buildSchema then loads the table metadata and columns from the connection, strips the hidden
 * attribute and drops pseudo columns. It also collects rsdattr: and report input attributes before
 * handing everything to ConfigParser.generateSchema. Connection properties are set before the
 * metadata lookups and reset afterwards, so that order must be kept.
 */
package GalraVio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Processes and stores schema file
 */
public class CreateSchemaCommand extends IntacctRequestBuilder implements Processor {
	@Override
	public String describe() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Main execution routine
	 */
	@Override
	public void process(ProcedureContext ctx) throws ConversionException {
		// buildAuthentication reads the inherited context field, not the ctx argument.
		init(ctx);

		buildAuthentication();

		String schemaData = buildSchema(ctx);

		OutputStream stream = (OutputStream) ctx.getObject("stream:FileStream"); //$NON-NLS-1$
		String fileName = ctx.getParameter("FileName"); //$NON-NLS-1$
		// Output target priority is the FileName parameter first, then the stream:FileStream
		// object, then the filedata value.
		if (!LookupUtils.isEmpty(fileName)) {
			// Adds the extension when it is missing, so "Accounts" is written as "Accounts.rsd".
			if (!LookupUtils.endsWith(fileName, ".rsd", true)) { //$NON-NLS-1$
				fileName = fileName + ".rsd"; //$NON-NLS-1$
			}
			SchemaFileWriter.write(ctx, schemaData, fileName,
				2, false);
		}
		else {
			if (stream != null) {
				try {
					stream.write(LookupUtils.toBytes(schemaData));
				}
				catch (IOException ex) {
					throw ErrorFactory.wrap((Throwable) ex);
				}
				finally {
					// The stream is closed even when writing fails; errors from close are dropped
					// so they cannot replace the write error.
					try {
						stream.close();
					}
					catch (Exception ex) {
						// Ignore a problem closing stream
					}
				}
			}
			else {
				ctx.setValue("filedata", LookupUtils.encodeText(schemaData)); //$NON-NLS-1$
			}
		}

		// Reached only when nothing above threw, so the pushed row reports success.
		ctx.setValue("result", "success"); //$NON-NLS-1$ //$NON-NLS-2$
		ctx.pushRow();
	}

	private String buildSchema(ProcedureContext ctx) throws ConversionException {
		SageIntacctConnection c = (SageIntacctConnection) ctx.getObject("connection"); //$NON-NLS-1$
		// Writing to disk requires the diskio feature in addition to createschema.
		if (!LookupUtils.isEmpty(ctx.getParameter("FileName"))) { //$NON-NLS-1$
			c.requireFeature("diskio", "CreateSchema"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		c.requireFeature("createschema", "CreateSchema"); //$NON-NLS-1$ //$NON-NLS-2$

		String tbl = ctx.getParameter("TableName"); //$NON-NLS-1$
		
		try {
			// These properties hold only while the table and columns are fetched below; failures
			// setting them are ignored.
			c.setProperty("_ignore_generateschemafiles", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			c.setProperty("_schemadocparid", ctx.getParameter("docparid")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception e) {
			
		}
		
		ColumnMetadata mapper = ConfigParser.getTable(ctx, tbl, true); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		if (!LookupUtils.isEmpty(ctx.getParameter("ReportName"))) { //$NON-NLS-1$
			mapper = withReportName(mapper, ctx.getParameter("ReportName")); //$NON-NLS-1$
		}
		
		// Remove hidden items from schema document
		mapper = withoutHiddenColumns(mapper);
		

		// Columns are fetched while the temporary properties still hold; they are reset just
		// after.
		FieldInfo[] columns = ConfigParser.getColumns((StringSource) c, tbl);
		
		try {
			c.setProperty("_ignore_generateschemafiles", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			c.setProperty("_schemadocparid", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception e) {
			
		}

		CustomFieldValue sourceAttrs = ctx.createProperties();
		// Each key returned for rsdattr:* becomes a schema attribute without the prefix, e.g.
		// rsdattr:Title=Ledger gives Title=Ledger.
		for (String attrName : ctx.getInput().findKeys("rsdattr:*")) { //$NON-NLS-1$
			sourceAttrs.set(attrName.substring("rsdattr:".length()), //$NON-NLS-1$
				ctx.getParameter(attrName));
		}

		// The same attribute set also receives the reportinput__ entries added while filtering.
		columns = filterPseudoColumns(ctx, columns, sourceAttrs);
		boolean simplifyNames = LookupUtils.toBoolean(ctx.getParameter("SimplifyNames"), true); //$NON-NLS-1$
		
		return ConfigParser.generateSchema(mapper, columns, sourceAttrs,
			ctx.getParameter("GetOp"), ctx.getParameter("PostOp"), ctx.getParameter("MergeOp"), ctx.getParameter("DeleteOp"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ctx.getParameter("GetDeletedOp"), simplifyNames); //$NON-NLS-1$
	}

	/**
	 * Keeps columns with no IsPseudoColumn attribute. Columns whose attribute reads true are
	 * dropped from the result but still record their report input; columns with any other
	 * non-empty value are dropped without it. Example: A (no attribute), B (true) and C (false)
	 * give [A], with report input from A and B.
	 */
	private FieldInfo[] filterPseudoColumns(ProcedureContext ctx, FieldInfo[] columns, CustomFieldValue reportNames)
		throws ConversionException {
		ArrayList<FieldInfo> simpleNames = new ArrayList<FieldInfo>();
		CustomFieldValue simpleMap = ctx.getInput();
		for (int i = 0; i < columns.length; i++) {
			String mappedName = simpleMap.get(columns[i].getName());
			if (LookupUtils.isEmpty(columns[i].getAttribute(
				"IsPseudoColumn"))) { //$NON-NLS-1$
				simpleNames.add(columns[i]);
				addReportInput(columns, reportNames, mappedName, i);
			}
			else if (LookupUtils.toBoolean(columns[i].getAttribute(
				"IsPseudoColumn"), //$NON-NLS-1$
				false)) {
				addReportInput(columns, reportNames, mappedName, i);
			}
		}
		// Copies the kept columns into an array in their original order.
		FieldInfo[] pseudoColumns = new FieldInfo[simpleNames.size()];
		for (int i = 0; i < simpleNames.size(); i++) {
			pseudoColumns[i] = simpleNames.get(i);
		}
		return pseudoColumns;
	}

	/**
	 * Records nothing unless the input has a value under the column's name. The key uses
	 * other:internalname when present, else the column name, e.g. column Account with input
	 * Account=1000 gives reportinput__Account=1000.
	 */
	private static void addReportInput(FieldInfo[] columns, CustomFieldValue reportNames, String mappedName, int i)
		throws ConversionException {
		if (!LookupUtils.isEmpty(mappedName)) {
			String otherName = columns[i].getAttribute(
				"other:internalname"); //$NON-NLS-1$
			if (LookupUtils.isEmpty(otherName)) {
				reportNames.set("reportinput__" //$NON-NLS-1$
					+ columns[i].getName(), mappedName);
			}
			else {
				reportNames.set("reportinput__" //$NON-NLS-1$
					+ otherName, mappedName);
			}
		}
	}

	private void buildAuthentication()
		throws ConversionException {
		
		// Fails only when startdate, enddate and reportingperiodname are all empty, so giving just
		// one of the dates passes this check.
		if (LookupUtils.isEmpty(context.getParameter("startdate")) && LookupUtils.isEmpty(context.getParameter("enddate")) && LookupUtils.isEmpty(context.getParameter("reportingperiodname"))) {
			// Either start date and end date or a reporting period name is required
			throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().setCategory(ErrorCategory.DATA_SOURCE)
					.setCode(393219)
					.setMessage("CreateTrialBalancesReport requires either startdate AND  enddate OR a reportingperiodname") //$NON-NLS-1$
					.build());
		}
	}

	/**
	 * Return new mapping object with modified report name
	 */
	public ColumnMetadata withReportName(ColumnMetadata origMapping, String newVal) {
		try {
			// Only the base name of the given value is used; an empty base name or any exception
			// keeps the original mapping.
			String safeName = LookupUtils.getBaseName(newVal);
			if (LookupUtils.isEmpty(safeName)) {
				return origMapping;
			}
			return ColumnMetadata.create(origMapping, origMapping.getCatalog(),
				origMapping.getSchema(), safeName,
				origMapping.getDescription(),
				origMapping.getType(),
				origMapping.getOwner(),
				origMapping.getOptions());
		}
		catch (Exception ex) {
			return origMapping;
		}
	}
	
	/** 
	 * Copy mapping object and only include values with tags indicating that it should
	 * be shown in the schema doc. Also reset top level visible setting. 
	 */
	private ColumnMetadata withoutHiddenColumns(ColumnMetadata mapping) {
		// Names and values go into one flat list as pairs, e.g. ["a", "1", "b", "2"].
		List<String> attrs = new ArrayList<String>();
		
		for (int i=0;i<mapping.getAttributeNames().length;i++) {
			String fieldName = mapping.getAttributeNames()[i];
			String fieldIdentity = mapping.getAttribute(fieldName);
			
			// The other:ishidden attribute, matched regardless of case, is the only one left out.
			if (!LookupUtils.equalsIgnoreCase(fieldName,  "other:ishidden")) { //$NON-NLS-1$
				attrs.add(fieldName);
				attrs.add(fieldIdentity);
			}
		}
		
		return new ColumnMetadata(mapping.getCatalog(), mapping.getSchema(), mapping.getTableName(), mapping.getDescription(), mapping.getType(), mapping.getOwner(), false, attrs);
		
	}
}

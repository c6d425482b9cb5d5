package GalraVio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Processes and stores schema file
 */
public class CreateSchemaCommand extends FieldNameHelper implements Processor {
	@Override
	public String prepareStatement() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Main execution routine
	 */
	@Override
	public void execute(ProcedureContext ctx) throws ConversionException {
		init(ctx);

		// Validation runs before any schema work, so missing dates fail the command before
		// anything is written.
		buildAuthentication();

		String schemaData = buildSchema(ctx);

		OutputStream stream = (OutputStream) ctx.f("stream:FileStream"); //$NON-NLS-1$
		String fileName = ctx.c("FileName"); //$NON-NLS-1$
		// When FileName is given, the output goes to a file with .rsd appended if needed; the
		// stream and filedata are then ignored.
		if (!LookupUtils.H(fileName)) {
			if (!LookupUtils.f(fileName, ".rsd", true)) { //$NON-NLS-1$
				fileName = fileName + ".rsd"; //$NON-NLS-1$
			}
			FileOutputHelper.a(ctx, schemaData, fileName,
				2, false);
		}
		else {
			if (stream != null) {
				try {
					stream.write(LookupUtils.aj(schemaData));
				}
				catch (IOException ex) {
					throw ErrorFactory.a((Throwable) ex);
				}
				finally {
					// The stream is always closed; a failure while closing is ignored so it cannot
					// hide the write result.
					try {
						stream.close();
					}
					catch (Exception ex) {
						// Ignore a problem closing stream
					}
				}
			}
			else {
				ctx.b("filedata", LookupUtils.Y(schemaData)); //$NON-NLS-1$
			}
		}

		ctx.b("result", "success"); //$NON-NLS-1$ //$NON-NLS-2$
		ctx.f();
	}

	private String buildSchema(ProcedureContext ctx) throws ConversionException {
		DataConnection c = (DataConnection) ctx.f("connection"); //$NON-NLS-1$
		if (!LookupUtils.H(ctx.c("FileName"))) { //$NON-NLS-1$
			c.b("diskio", "CreateSchema"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		c.b("createschema", "CreateSchema"); //$NON-NLS-1$ //$NON-NLS-2$

		String tbl = ctx.c("TableName"); //$NON-NLS-1$
		
		try {
			// Temporary connection flags are set around schema generation and reset afterwards;
			// failures in either step are ignored.
			c.a("_ignore_generateschemafiles", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			c.a("_schemadocparid", ctx.c("docparid")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception e) {
			
		}
		
		TableMapping mapper = ExpressionConverter.a(c, "", "", tbl, true, true); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		if (!LookupUtils.H(ctx.c("ReportName"))) { //$NON-NLS-1$
			mapper = withReportName(mapper, ctx.c("ReportName")); //$NON-NLS-1$
		}
		
		// Remove hidden items from schema document
		mapper = withoutHiddenColumns(mapper);
		

		FieldInfo[] columns = ExpressionConverter.a((StringSource) c, tbl);
		
		try {
			c.a("_ignore_generateschemafiles", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			c.a("_schemadocparid", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception e) {
			
		}

		UpdateSink sourceAttrs = ctx.a();
		// Every rsdattr:* entry is copied into the schema attributes with the prefix removed.
		for (String attrName : ctx.c().c("rsdattr:*")) { //$NON-NLS-1$
			sourceAttrs.a(attrName.substring("rsdattr:".length()), //$NON-NLS-1$
				ctx.c(attrName));
		}

		columns = filterPseudoColumns(ctx, columns, sourceAttrs);
		boolean simplifyNames = LookupUtils.c(ctx.c("SimplifyNames"), true); //$NON-NLS-1$
		
		return ExpressionConverter.a(mapper, columns, sourceAttrs,
			ctx.c("GetOp"), ctx.c("PostOp"), ctx.c("MergeOp"), ctx.c("DeleteOp"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ctx.c("GetDeletedOp"), simplifyNames); //$NON-NLS-1$
	}

	/**
	 * Keeps only columns with no IsPseudoColumn value. Both those columns and true pseudo-columns
	 * register a report input when they have a mapped name.
	 */
	private FieldInfo[] filterPseudoColumns(ProcedureContext ctx, FieldInfo[] columns, UpdateSink reportNames)
		throws ConversionException {
		ArrayList<FieldInfo> simpleNames = new ArrayList<FieldInfo>();
		UpdateSink simpleMap = ctx.c();
		for (int i = 0; i < columns.length; i++) {
			String mappedName = simpleMap.a(columns[i].g());
			if (LookupUtils.H(columns[i].a(
				"IsPseudoColumn"))) { //$NON-NLS-1$
				simpleNames.add(columns[i]);
				addReportInput(columns, reportNames, mappedName, i);
			}
			else if (LookupUtils.c(columns[i].a(
				"IsPseudoColumn"), //$NON-NLS-1$
				false)) {
				addReportInput(columns, reportNames, mappedName, i);
			}
		}
		FieldInfo[] pseudoColumns = new FieldInfo[simpleNames.size()];
		for (int i = 0; i < simpleNames.size(); i++) {
			pseudoColumns[i] = simpleNames.get(i);
		}
		return pseudoColumns;
	}

	private static void addReportInput(FieldInfo[] columns, UpdateSink reportNames, String mappedName, int i)
		throws ConversionException {
		if (!LookupUtils.H(mappedName)) {
			String otherName = columns[i].a(
				"other:internalname"); //$NON-NLS-1$
			if (LookupUtils.H(otherName)) {
				// The key uses the internal name when it is present, otherwise the column name.
				reportNames.a("reportinput__" //$NON-NLS-1$
					+ columns[i].g(), mappedName);
			}
			else {
				reportNames.a("reportinput__" //$NON-NLS-1$
					+ otherName, mappedName);
			}
		}
	}

	private void buildAuthentication()
		throws ConversionException {
		
		// Fails only when all three values are empty.
		if (LookupUtils.H(context.c("startdate")) && LookupUtils.H(context.c("enddate")) && LookupUtils.H(context.c("reportingperiodname"))) {
			// Either start date and end date or a reporting period name is required
			throw ErrorFactory.a(new ErrorInfo.ErrorBuilderStep().a(ErrorCategory.DATA_SOURCE)
					.a(393219)
					.b("CreateTrialBalancesReport requires either startdate AND  enddate OR a reportingperiodname") //$NON-NLS-1$
					.a());
		}
	}

	/**
	 * Return new mapping object with modified report name
	 */
	public TableMapping withReportName(TableMapping origMapping, String newVal) {
		try {
			// An empty sanitized name, or any error, leaves the mapping unchanged.
			String safeName = LookupUtils.q(newVal);
			if (LookupUtils.H(safeName)) {
				return origMapping;
			}
			return TableMapping.a(origMapping, origMapping.a(),
				origMapping.c(), safeName,
				origMapping.e(),
				origMapping.f(),
				origMapping.g(),
				origMapping.h());
		}
		catch (Exception ex) {
			return origMapping;
		}
	}
	
	/** 
	 * Copy mapping object and only include values with tags indicating that it should
	 * be shown in the schema doc. Also reset top level visible setting. 
	 */
	private TableMapping withoutHiddenColumns(TableMapping mapping) {
		List<String> attrs = new ArrayList<String>();
		
		for (int i=0;i<mapping.b().length;i++) {
			String fieldName = mapping.b()[i];
			String fieldIdentity = mapping.a(fieldName);
			
			// Every attribute named other:ishidden is dropped, and visibility is forced to false.
			if (!LookupUtils.l(fieldName,  "other:ishidden")) { //$NON-NLS-1$
				attrs.add(fieldName);
				attrs.add(fieldIdentity);
			}
		}
		
		return new TableMapping(mapping.a(), mapping.c(), mapping.d(), mapping.e(), mapping.f(), mapping.g(), false, attrs);
		
	}
}

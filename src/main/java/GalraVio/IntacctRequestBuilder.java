/*
 * Builds XML request documents for a remote accounting web API from a parsed SQL statement, the
 * procedure's parameters and the connection's properties, choosing between a legacy function set
 * (readByQuery, inspect, create_*) and a newer one (query, lookup). init must run first: it fixes
 * the legacy flag, fills the shared requestRow with method, content type, credentials and flags,
 * and prepares a WhereClauseConverter over the table's metadata. buildRequestMessage wraps one
 * Operation from buildOperationFor in control, authentication and content blocks, while
 * buildBulkRequests turns a temporary table into requests of grouped functions. The read helpers
 * send nested requests through the context, and writeResults and flushResults return per-row
 * outcomes.
 */
package GalraVio;

import static GalraVio.LookupUtils.*;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class IntacctRequestBuilder {
	
	private final String deleteSupdocFolderTemplate = "<delete_supdocfolder  key=\"{0}\"></delete_supdocfolder >";
	
	  //Tables that do not support insert or update.
	  private static final String[] unsupportedTables=
	  { "ARADJUSTMENT", "EXPENSEADJUSTMENTS", "SODOCUMENTPARAMS", "APADJUSTMENT", "PODOCUMENTPARAMS"};
	  //Tables whose inserts require the legacy API.
	  public static final String[] insertUnsupportedTables =
	  {
	    "CHANGEREQUESTENTRY",
	    "CONTRACTBILLINGSCHEDULEENTRY",
	    "EXPENSEADJUSTMENTS",
	    "EEXPENSES",
	    "ARAdjustment"
	  };
	  //Tables whose updates require the legacy API.
	  public static final String[] updateUnsupportedTables = 
	  { "BANKACCTTXNFEED",  "EXCHANGERATE", "USERROLES", "GCBOOKELIMACCOUNT","GCBOOKENTITY", "CHANGEREQUESTENTRY", "CONTRACTITEMPRICELIST", "GENINVOICEPREVIEW", "GENINVOICERUN", "CONTRACTMEABUNDLE", "EXPENSEADJUSTMENTS", "EEXPENSES", 
	    "RECURGLACCTALLOCATION", "INVDOCUMENT" };
	  
	  private static final String[] glObjectNames = { "ALLOCATION", "GENINVOICEPREVIEW", "GLACCTGRP", "GLBUDGETHEADER", "PJESTIMATE " };
	  private static final String[] glObjectNamesAlt = { "ALLOCATION", "GENINVOICEPREVIEW", "GLACCTGRP", "GLBUDGETHEADER", "PJESTIMATE " };
	  
	  public static final String[] legacyOnlyTables = {
		"EXCHANGERATE", "USERROLES",  "CONTRACTBILLINGSCHEDULEENTRY", "GENINVOICEPREVIEW", "GENINVOICERUN", "CONTRACTMEABUNDLE"
	  };
	  
	  //Document header tables.
	  public static final String[] documentTables = { 
		  "SODOCUMENT", "PODOCUMENT", "INVDOCUMENT", "SODOCUMENTSUBTOTALS", "PODOCUMENTSUBTOTALS", "INVDOCUMENTSUBTOTALS", "SORECURDOCUMENT"
	  };
	  /**
	   * Line-item tables of the document headers. addDocparid, the LIST_COLUMNS branch and the
	   * SELECT docparid logic look names up here with indexOfName, ignoring case; isDocumentObject
	   * instead tests whether a table name contains one of these entries.
	   */
	  private static final String[] documentEntryTables = { 
		  "SODOCUMENTENTRY", "PODOCUMENTENTRY", "INVDOCUMENTENTRY" 
	  };
	  
	  /**
	   * getObjectType returns 2 for names in this list, which makes buildRequestGroups take its
	   * invoice path (key as an attribute, one operation per group). validateWriteOperation also
	   * lets legacy writes through for these names.
	   */
	  public static final String[] arInvoiceTables = { 
		  "ARINVOICE"
	  };
	  /**
	   * getObjectType returns 1 for names found here when they are not invoices, and
	   * buildRequestGroups then writes field paths from internal names under an upper-case object
	   * element. Repeated entries make no difference to the lookup.
	   */
	  public static final String[] headerTables =
	  { "TIMESHEET", "GLBATCH", "SODOCUMENT", "ALLOCATION", "APBILL", "GLBUDGETHEADER", "APRECURBILL", "ARADJUSTMENT", "ARRECURINVOICE", "BANKFEE", "CCTRANSACTION", "CHARGEPAYOFF", "CREDITCARDFEE", "DEPOSIT", "FUNDSTRANSFER", "OTHERRECEIPTS", "PJESTIMATE", "CONTRACTBILLINGSCHEDULE", "GENINVOICEPREVIEW", "EXPENSEADJUSTMENTS", "GLBATCH", "ALLOCATION", "INVDOCUMENT", "VENDOR", "GLACCTGRP", "", "", "ARADVANCE" };
	  /**
	   * getObjectType returns 3 for this name, which makes buildRequestGroups require
	   * MemberFilters and SortField for GroupType ALL and expand MemberFilters through
	   * addMemberFilters.
	   */
	  public static final String[] vendorGroupTables = { "Vendorgroup" };

	  //Maps table names to their API object names.
	  public static final Hashtable<String, String> objectAliases = new Hashtable<>();
	  
	  //Date Fields
	  protected static final String[] dateFields =
	  { "DATEDUE", "DATEPOSTED", "DATECREATED", "CREATEDDATE", "EXCHRATEDATE", "REVERSEDATE" };
	  
	  //Default sender credentials.
	  protected static String senderId = "YOUR_SENDER_ID";
	  protected static String senderPassword = "";

	  protected final Vector<CustomFieldValue> pendingRows = new Vector<>();
	  /**
	   * Metadata of the statement's table, loaded in prepareStatement. The
	   * DimensionRelatedObjectIds branch replaces it with the metadata of the requested dimension,
	   * and later calls on this instance then see that replacement.
	   */
	  protected FieldList tableMeta;
	  /**
	   * Column metadata cached by init, and only for the intacctadoListColumns operation on a
	   * document table; the LIST_COLUMNS branch of buildRequestContent reads its docparid
	   * attributes and needs it to be set.
	   */
	  protected ColumnMetadata listColumns;
	  /**
	   * Table name taken from the statement in prepareStatement; most table-specific branches test
	   * this value rather than the table argument passed to the builders.
	   */
	  protected String objectName;
	  /**
	   * Converts the statement's WHERE, ORDER BY, SET and paging into request text. It stays null
	   * when there is no query or the query is already processed, and the SELECT, GETDELETED,
	   * INSERT, UPDATE and DELETE branches dereference it.
	   */
	  protected WhereClauseConverter queryBuilder = null;    	
	  protected ProcedureContext context = null;
	  /**
	   * Request row shared by every builder: init fills it, the builders read settings such as
	   * uselegacy, senderid and docparid from it, and the read helpers copy it before adding their
	   * own values.
	   */
	  protected CustomFieldValue requestRow = null;
	  protected QueryStatement query = null;
	  /**
	   * Set by the GETTRIALBALANCES branch from the ReportingPeriodName criterion, falling back to
	   * the request row value.
	   */
	  protected String reportingPeriod;
	  /**
	   * Set by the GETCOMPANYPREFERENCES branch from the Application criterion.
	   */
	  protected String applicationName;
	  /**
	   * Mode of the prepared statement; operationName and buildBulkOperations return nothing
	   * useful while it is UNKNOWN or unset.
	   */
	  private QueryMode statementType;
	  /**
	   * Connection object read from the context in init; several methods cast it to
	   * ConnectionSettings to reach the session or typed properties.
	   */
	  private StringSource connection = null;
	  /**
	   * Session used to open the temporary bulk table and to write result rows; writeResults
	   * obtains it lazily when no bulk read has run.
	   */
	  private IntacctSession session = null;
	  /**
	   * Cursor over the temporary table opened by buildBulkOperations; readBulkRows and
	   * findDeleteKeyIndex read from it.
	   */
	  private ResultTable resultSet = null;
	  
	  //Key and delete-key column names.
	  protected String idColumnName = "";
	  /**
	   * Name of the metadata column flagged other:isDeleteKey, set by loadKeyColumns; writeResults
	   * adds it as a second output column when it differs from idColumnName.
	   */
	  protected String deleteKeyColumn = "";
	  /**
	   * Lower bound of a report's date argument; the GETCUSTOMREPORTID branch resets it and
	   * extractDateRange narrows it from ">=" comparisons.
	   */
	  private SageDate startDate;
	  /**
	   * Upper bound of a report's date argument; reset to now before extractDateRange narrows it
	   * from "<=" comparisons.
	   */
	  private SageDate endDate;
	  /**
	   * Paging offset. setOffset can set it; otherwise the first SELECT build copies the
	   * converter's offset, or "0", and later builds keep that value because they only fill it
	   * when empty.
	   */
	  private String offset = "";
	  /**
	   * Last offset element built; buildSelectQuery receives it as the paging slot of the query
	   * template.
	   */
	  private String offsetXml = "";
	  //Stores information about column names
	  private final Hashtable<String, String> subtotalColumnMap = new Hashtable<>();

	  /**
	   * Cache of the subtotal table's columns, internal name to lower-case column name, filled
	   * once by loadSubtotalColumns and handed to the XML reader as columnsMap.
	   */
	  private final Hashtable<String, String> documentSubtotalColumnMap = new Hashtable<>();
	  /**
	   * "COLUMN,direction" pairs from the statement's ORDER BY columns, produced by
	   * convertSortList in prepareStatement and read by buildSelectQuery.
	   */
	  private ArrayList<String> extraSelects = new ArrayList<>();
	  /**
	   * Pseudo-column holding a nested XML list of child rows; SELECT builds remove it from the
	   * field list, and writes turn it into the child list element.
	   */
	  public static String itemAggregateName = "ItemAggregate";
	  /**
	   * Pseudo-column holding nested subtotal rows; removed from SELECT field lists and written as
	   * the subtotal list element on invoice writes.
	   */
	  public static String subtotalAggregateName = "SubtotalAggregate";
	  
	  //This determines if we are querying the detail objects
	  public boolean includeDetailAggregate = false;
	  //Whether item details are included.
	  public boolean includeItemDetails = false;
	  /**
	   * Chooses the legacy function set. Both request builders re-read it from the request row's
	   * "uselegacy" value on every call, so a change must be written to the row to take effect.
	   */
	  public boolean useLegacy;
	  /**
	   * When true, GL batch updates first read the batch's existing entries and send them along
	   * with the new ones (readBulkRows, mergeGlEntries).
	   */
	  public boolean includeGlEntries=true;
	  
	  /**
	   * Shared two-field metadata built lazily by getAccessTimeMeta.
	   */
	  private static final FieldList accessTimeMeta = new FieldList();
	  
	  /**
	   * Per-instance count of how often each content hash prefix was issued, so buildUniqueKey can
	   * suffix repeats.
	   */
	  private final Hashtable<String, Integer> keyCounts = new Hashtable<>();
	  /**
	   * Maps each function's control id to the record key it acts on; buildRequestMessage and
	   * buildBulkRequests add an entry whenever the operation carries a key.
	   */
	  protected Hashtable<String, String> controlKeys = new Hashtable<>();
	
	/**
	 * Sets up the builder for one procedure call. The legacy flag starts from the connection's
	 * uselegacy property (default true), is forced to true for the balance, trial balance and
	 * Company tables, and is forced to false for a GLBatch UPDATE; the GLBatch check runs last, so
	 * it wins. The request row is then filled from the parameters and connection, and
	 * prepareStatement runs with the final flag. Example: a GLBatch UPDATE with uselegacy=true
	 * ends with "uselegacy" set to "false" in the row.
	 */
	public void init(ProcedureContext context) throws ConversionException {
		this.context = context;

		// The cast requires the context's "connection" object to be a StringSource; connection
		// properties are read from it throughout.
		connection = (StringSource) context.getObject("connection");

		query = (QueryStatement) this.context.getObject("query");

		//Determine which endpoint we should be called from
		useLegacy = parseBoolean(
				connection.getProperty("uselegacy"), true);
		// Read once here; readBulkRows and mergeGlEntries consult it when a GL batch update needs
		// the existing entries.
		this.includeGlEntries= parseBoolean(connection.getProperty("IncludeGLEntries"), true);
		//Account balance and trial balance queries always use the legacy endpoint.
		if (query != null && query.getStatement() != null && query.getStatement().getTableRef() != null && (equalsIgnoreCase(
				query.getStatement().getTableRef().getName(), "GLAccountBalance") || equalsIgnoreCase(query.getStatement().getTableRef().getName(), "AccountBalance") || equalsIgnoreCase(query.getStatement().getTableRef().getName(), "trialbalance"))) {
			// Statement tables checked here come from the parsed query; the branch below covers
			// calls that name the table only through the "tablename" parameter.
			useLegacy = true;
		} else if (!isNullOrEmpty(context.getParameter("tablename")) && (equalsIgnoreCase(context.getParameter("tablename"), "GLAccountBalance") || equalsIgnoreCase(context.getParameter("tablename"), "trialbalance"))) {
			useLegacy = true;
		}
		//The 'Company' table always uses the legacy endpoint.
		if (equalsIgnoreCase(context.getParameter("table"), "Company") || equalsIgnoreCase(context.getParameter("tablename"), "Company")) {
			// Matches the Company table whether it comes in the "table" or the "tablename"
			// parameter.
			useLegacy = true;
		}
		// Placed after the legacy overrides so a GLBatch UPDATE always uses the newer function
		// set.
		if (query != null && query.getStatement() != null && query.getStatement().getTableRef() != null && equalsIgnoreCase(query.getStatement().getTableRef().getName(), "GLBatch") && query.getMode() == QueryMode.UPDATE) {
			this.useLegacy = false;
		}
		// Keeps an existing row when init runs again on the same instance, so earlier settings
		// stay unless the parameters overwrite them.
		if (this.requestRow == null) {
			this.requestRow = context.newRow();
		}
		// Copying the parameters comes after this, so a "method" parameter would replace POST.
		this.requestRow.set("method", "POST");
		//Copy the procedure parameters into the request.
		copyValues(
				context.getParameters(), this.requestRow, false);
		//Configure connection parameters as well
		IntacctConnectionConfigurer.configureRequest(context, this.requestRow);
		//Store if the Universal or Legacy model is being used so we can query for it on export rows.
		this.requestRow.set("uselegacy", this.useLegacy + "");
		// Read after the parameters and connection settings are copied, so either source can
		// supply ReadByKey.
		readByKey = parseBoolean(this.requestRow.get("ReadByKey"), false);
		//Defaulting to sending plain text request via the x-intacct-xml-request content-type
		this.requestRow.set("contenttype", "x-intacct-xml-request");
		//Store whether or not we are including details.
		includeDetailAggregate = parseBoolean(
				connection.getProperty("IncludeDetailAggregate"), false);
		// Both detail flags are also written to the request row so that rows produced later can
		// report which settings were in force.
		includeItemDetails = parseBoolean(
				connection.getProperty("IncludeItemDetails"), false);
		this.requestRow.set("IncludeDetailAggregate", includeDetailAggregate + "");
		this.requestRow.set("IncludeItemDetails", includeItemDetails + "");
		//Assemble the statement and apply any necessary settings.
		prepareStatement();
		//Cache the column metadata for document tables; and supporting detail tables
		//(the running operation's name: the blanked key read "" from the output row, which gave null)
		if (this.context.getOperationRow().get("operation").equals("intacctadoListColumns")) {
			String tableName = this.context.getParameters().get("tablename");
			// For tables that are not document objects listColumns is left unset.
			if (isDocumentObject(tableName)) {
				this.listColumns = ConfigParser.getColumnMetadata(this.context, tableName, true);
			} 
		}
	}
	


	/**
	 * Prepares the converter and metadata for the four data modes and GETDELETED, and rejects
	 * every other mode with an SQL error. When the query is missing or already processed it
	 * returns early and leaves queryBuilder, tableMeta and statementType as they were.
	 */
	private void prepareStatement() throws ConversionException {
		//Do nothing if the query is null or has been processed.
		if (query == null || query.isProcessed()) {
			return;
		}
		//Determine what type of statement we will run;
		statementType = query.getMode();
		if (statementType == QueryMode.SELECT || statementType == QueryMode.UPDATE || statementType == QueryMode.DELETE || statementType == QueryMode.INSERT) {
			objectName = query.getStatement().getTableName();
			// Forces the legacy set for this table and writes the flag back to the row, because
			// the request builders re-read it from there.
			if (equalsIgnoreCase(objectName, "AccountBalanceByDimensions")) {
				useLegacy = true;
				this.requestRow.set("uselegacy", useLegacy + "");
			}
			// Repeats the init override for statements reached here by name, again writing the
			// flag to the row.
			if (equalsIgnoreCase(objectName, "glbatch") && statementType == QueryMode.UPDATE) {
				useLegacy = false;
				this.requestRow.set("uselegacy", useLegacy + "");
			}
			// Metadata is loaded before the sort list is converted, because convertSortList falls
			// back to the table's key field for wildcard sort columns.
			tableMeta = ConfigParser.getTableMetadata(context, objectName);
			extraSelects = this.convertSortList(query.getStatement().getColumns());
			queryBuilder = new WhereClauseConverter(query.getStatement(), tableMeta, statementType);
			// With the legacy flag the converter's where clause is text for readByQuery; otherwise
			// it is an XML filter that buildSelectQuery wraps in a filter element.
			queryBuilder.setSqlMode(useLegacy);
		} else if (statementType == QueryMode.GETDELETED) {
			// GETDELETED shares the converter setup but skips the sort list conversion.
			objectName = query.getStatement().getTableName();
			tableMeta=ConfigParser.getTableMetadata(context, this.objectName);
			queryBuilder = new WhereClauseConverter(query.getStatement(), tableMeta, statementType);
			queryBuilder.setSqlMode(useLegacy);
		} else {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "'{0}' statement is not supported.", statementType.toString());
		}
	}
	
	/**
	 * Copies the _schemadocparid parameter into the row's docparid when the table is a document
	 * header or entry table (name compared ignoring case); the LIST_COLUMNS and SELECT branches
	 * read docparid afterwards. Other tables leave docparid unchanged.
	 */
	private void addDocparid(String tableName) throws ConversionException {
		if ((indexOfName(documentTables, tableName, false) > -1 || indexOfName(documentEntryTables, tableName, false) > -1) && !isNullOrEmpty(this.context.getParameter("_schemadocparid"))) {
			this.requestRow.set("docparid", this.context.getParameter("_schemadocparid"));
		}
	}
	
	/**
	 * Whether a SELECT whose WHERE is one key comparison is sent as a READ of that key (request input
	 * ReadByKey).
	 */
	protected boolean readByKey = false;

	/** Whether the criterion is "key column = literal" on the table's primary key. */
	protected boolean isKeyLookup(Criterion criterion) throws ConversionException {
		// Only a single comparison qualifies; AND/OR trees and other criterion kinds return false.
		if (!(criterion instanceof Comparison)) {
			return false;
		}
		Comparison comparison = (Comparison) criterion;
		// Requires EQUAL with the column on the left and a literal on the right, so "RECORDNO = 5"
		// matches the key while "5 = RECORDNO" does not; the name is compared ignoring case
		// against getPrimaryKeyField.
		return comparison.getOperator() == ComparisonOperator.EQUAL && comparison.getLeft() instanceof ColumnRef
				&& comparison.getRight() instanceof Literal
				&& equalsIgnoreCase(((ColumnRef) comparison.getLeft()).getColumnName(), getPrimaryKeyField().getName());
	}

	/**
	 * An offset set here is used as is by later SELECT builds instead of the converter's offset.
	 */
	public void setOffset(String value) {
		this.offset = value;
	}
	/**
	 * Used for operations that need no table or filter; the -1 page size reaches the builders
	 * unchanged.
	 */
	public String buildSimpleRequest(String requestOperation) throws ConversionException {
		return buildRequestPage(requestOperation, "", "", -1);
	}

	/**
	 * The content is passed as the table argument, which LIST_COLUMNS treats as the table name and
	 * the pass-through operations use as the full function body.
	 */
	public String buildRequestForObject(String requestKey, String requestContent) throws ConversionException {
		return buildRequestPage(requestKey, requestContent, "", -1);
	}

	/**
	 * A non-empty startingID becomes the where argument, which makes SELECT and GETDELETED build a
	 * readMore continuation instead of a new query.
	 */
	public String buildRequestPage(String requestOperation, String requestContentPlain, String startingID, int pageSize) throws ConversionException {
		return buildRequestMessage(requestOperation, requestContentPlain, startingID, pageSize, "", "", "");
	}

	/**
	 * Alternative builder for LIST_COLUMNS and SELECT that targets the table named by the
	 * metadata's docparidtable attribute rather than the statement table. It fills the sender
	 * credentials, builds the content block with an empty control id, then adds control and
	 * authentication. Unlike buildRequestMessage it records no control key.
	 */
	public String buildRequestContent(String operationName, String table, String whereClause, int maxRows, String resultId, String selectAll, String controlKey) throws ConversionException {
		this.useLegacy=parseBoolean(this.requestRow.get("uselegacy"),true);
		String operationContent = "";
		// Splits the table on "_"; the first part names the lookup object, so "SODOCUMENT_X" looks
		// up SODOCUMENT.
		String[] parts = split(table, "_");
		if (operationName.equalsIgnoreCase("LIST_COLUMNS")) {
			// Requires init to have cached listColumns; both docparid attributes are also stored
			// on the row so the response reader can see them.
			String docParId = this.listColumns.getAttribute("other:docparid");
			String docParIdTable = this.listColumns.getAttribute("other:docparidtable");
			this.requestRow.set("other:docparidtable", docParIdTable);
			this.requestRow.set("other:docparid", docParId);
			if (this.useLegacy) {
				// The legacy set inspects the transaction definition by its docparid name.
				operationContent = format("        <inspect detail=\"1\">\r\n          <name>{0}</name>\r\n        </inspect>\r\n", new String[] { docParId });
			} else {
				// The newer set needs the header definition name, so a " Detail" suffix is removed
				// for entry tables.
				String observation = this.stripDetailSuffix(docParId, docParIdTable);
				operationContent = format("        <lookup>\r\n          <object>{0}</object>\r\n          <docparid>{1}</docparid>\r\n        </lookup>\r\n", new String[] { parts[0], observation });
			}
		} else if (operationName.equalsIgnoreCase("SELECT")) {
			// Metadata of the statement's table supplies the docparid and the table actually
			// queried.
			String docParId = ConfigParser.getColumnMetadata(this.context, this.objectName, true).getAttribute("other:docparid");
			String docParIdTable = ConfigParser.getColumnMetadata(this.context, this.objectName, true).getAttribute("other:docparidtable");
			this.requestRow.set("other:docparidtable", docParIdTable);
			this.requestRow.set("other:docparid", docParId);
			// An empty where argument starts a new query; any value continues a previous one
			// through readMore.
			if (isNullOrEmpty(whereClause)) {
				String docParIdEntry = this.stripDetailSuffix(docParId, docParIdTable);
				addDocparid(table);
				queryBuilder.loadCriteria();
				// A non-empty selectAll supplies the filter text directly and the converter's
				// where clause is not used.
				String whereText = selectAll;
				if (isNullOrEmpty(selectAll)) {
					whereText = queryBuilder.getWhereClause();
				}
				ArrayList<String> fields = new ArrayList<>();
				ArrayList<String> aggregates = new ArrayList<>();
				// A non-empty controlKey supplies the field list; otherwise the converter's
				// selected fields are used.
				if (isNullOrEmpty(controlKey)) {
					controlKey = queryBuilder.getFieldList();
				}
				String[] fieldsArray = splitColumns(controlKey, true);
				for (String fieldName : fieldsArray) {
					fields.add(fieldName);
				}
				// Adds the upper-case primary key when detail aggregates are requested and the
				// table has an entry table, so child rows can be fetched by that key; it is not
				// added twice.
				if (includeDetailAggregate && !fields.contains(getPrimaryKeyField().getName().toUpperCase()) && !isNullOrEmpty(
						getEntryTable(table))) {
					fields.add(getPrimaryKeyField().getName().toUpperCase());
				}
				// The aggregate names are pseudo-columns, so they are collected here and removed
				// from the field list before the request is built.
				aggregates.add(itemAggregateName);
				aggregates.add(subtotalAggregateName);
				if (isDocumentObject(this.objectName)) {
					aggregates.add("CUSTOMFIELDS");
				}
				if (this.useLegacy && equalsIgnoreCase(this.objectName, "Item")) {
					aggregates.add("WarehouseInfo");
				}
				// Removes every occurrence of each aggregate name with exact, case-sensitive
				// matching.
				removeListedColumns(fields, aggregates);
				String pageSizeXml = format("          <pagesize>{0}</pagesize>\r\n", new String[] { "" + maxRows });
				// Only filled when empty, so a page offset set earlier is kept for later pages
				// built by this instance.
				if (isNullOrEmpty(this.offset)) {
					this.offset = isNullOrEmpty(queryBuilder.getOffset()) ? "0" : queryBuilder.getOffset();
				}
				this.offsetXml = format("          <offset>{0}</offset>\r\n", new String[] { this.offset });
				String docParIdXml = formatSingle("          <docparid>{0}</docparid>\r\n", docParIdEntry);
				String returnFormat = "json";
				// The property defaults to true, so json is used only when ReturnFormatAsXML is
				// set to false.
				if (parseBoolean(this.connection.getProperty("ReturnFormatAsXML"), true)) {
					returnFormat = "xml";
				}
				if (this.useLegacy) {
					// ReadByName is used only when the where clause gives a primary key value,
					// which is sent as the keys list.
					if (parseBoolean(this.requestRow.get("ReadByName"), false) && !isNullOrEmpty(
							queryBuilder.getPrimaryKeyValue())) {
						String keys = queryBuilder.getPrimaryKeyValue();
						operationContent = format("        <readByName>\r\n          <object>{0}</object>\r\n          <keys>{1}</keys>\r\n          <fields>{2}</fields>\r\n        </readByName>\r\n", new String[] { docParIdTable.toLowerCase(), keys, join(",", fields) });

					} else if (equalsIgnoreCase(this.objectName, "SODocumentSubtotals") && listContains(fields, "docparid", true)) {
						// Asks for all fields when the subtotal table's field list includes
						// docparid.
						operationContent = format("        <readByQuery>\r\n          <object>{0}</object>\r\n          <fields>{1}</fields>\r\n          <query>{2}</query>\r\n{3}{4}          <returnFormat>{5}</returnFormat>\r\n        </readByQuery>\r\n", new String[] { docParIdTable, "*", whereText, pageSizeXml, docParIdXml, returnFormat });

					} else {
						operationContent = format("        <readByQuery>\r\n          <object>{0}</object>\r\n          <fields>{1}</fields>\r\n          <query>{2}</query>\r\n{3}{4}          <returnFormat>{5}</returnFormat>\r\n        </readByQuery>\r\n", new String[] { docParIdTable, join(",", fields), whereText, pageSizeXml, docParIdXml, returnFormat });

					}
				} else {
					// Newer set: the docparid slot of the nine-slot template receives the docparid
					// name with any Detail suffix removed.
					operationContent = buildSelectQuery("        <query>\r\n          <object>{0}</object>\r\n{1}\n{2}\r\n{3}\r\n{4}\r\n          <options>\r\n             <caseinsensitive>{5}</caseinsensitive>\r\n{6}          </options>\r\n{7}\r\n{8}\r\n        </query>\r\n",
							docParIdTable, 
							join(",", fields), 
							whereText, 
							this.queryBuilder.getSortFields(),
							pageSizeXml, 
							this.offsetXml, 
							docParIdEntry);
				}
			} else if (isNullOrEmpty(resultId)) {
				// Without a result id the continuation names the object; with one it continues
				// that specific result set.
				operationContent = format("        <readMore>\r\n          <object>{0}</object>\r\n        </readMore>\r\n", new String[] { docParIdTable });
			} else {
				operationContent = format("        <readMore>\r\n          <resultId>{0}</resultId>\r\n        </readMore>\r\n", new String[] { resultId });
			}
		}

		//If building the request with a plain request type; create the senderId/password info
		if (isNullOrEmpty(this.requestRow.get("senderid")) && isNullOrEmpty(this.requestRow.get("senderpassword"))) {
			// Fills the sender credentials only when the row has neither a sender id nor a sender
			// password, so a row that supplies either keeps its own values.
			try {
				String hash = encodeBytes(CryptoUtils.digest(encodeBytes(new byte[]{}), senderPassword));				
				this.requestRow.set("senderid", senderId);
				this.requestRow.set("senderpassword", hash);
			} catch (Exception ex) {
				throw ErrorFactory.wrap((Throwable) ex);
			}
		}

		// The function control id is left empty in this builder.
		String payload = format("    <content>\r\n      <function controlid=\"{0}\">\r\n{1}      </function>\r\n    </content>\r\n",
				new String[] { 
						"", 
						operationContent });
		
		// Built after the credential fallback above, so the control block carries the values just
		// stored in the row.
		String controlXml = this.buildControl();
		String authenticationXml = this.buildAuthentication();
		// The request places control first, then authentication and content inside the operation
		// element.
		operationContent = format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<request>\r\n{0}  <operation>\r\n{1}{2}  </operation>\r\n</request>",
				new String[] { 
						controlXml, 
						authenticationXml,
						payload });
		return operationContent;
	}

	/**
	 * Removes the last seven characters, " Detail", when the docparid ends with "detail" and the
	 * table ends with "entry". Example: "Sales Order Detail" with table "SODOCUMENTENTRY" gives
	 * "Sales Order"; with a header table the name is returned unchanged.
	 */
	private String stripDetailSuffix(String docParId, String docParidTable) {
		
		if (endsWith(docParId, "detail", true) && endsWith(docParidTable, "entry", true)) {
			docParId = docParId.substring(0, docParId.length() - 7);
		}
		return docParId;
	}

	/**
	 * Returns the authentication block and, as a side effect, fills the fallback sender
	 * credentials in the row. buildRequestMessage and buildBulkRequests call it before
	 * buildControl so the control block sees those values.
	 */
	private String buildAuthentication() throws ConversionException {
		
		String userId;
		String clientId = this.requestRow.get("clientid");
		// The location id is read from the row key "locationsid".
		String locationId = this.requestRow.get("locationsid");
		// Optional login elements are omitted entirely when the value is empty; present values are
		// XML-escaped.
		String clientIdXml = isNullOrEmpty(clientId) ? ""
				: format("        <clientid>{0}</clientid>\r\n", new String[] { escapeXml(clientId) });
		String locationIdXml = isNullOrEmpty(locationId) ? ""
				: format("        <locationid>{0}</locationid>\r\n", new String[] { escapeXml(locationId) });
		String authXml;
		if (isNullOrEmpty(this.requestRow.get("senderid")) && isNullOrEmpty(this.requestRow.get("senderpassword"))) {
			try {
				// derive the sender password
				String hash = encodeBytes(CryptoUtils.digest(encodeBytes(new byte[]{}), senderPassword));
				this.requestRow.set("senderid", senderId);
				this.requestRow.set("senderpassword", hash);
			} catch (Exception ex) {
				throw ErrorFactory.wrap((Throwable) ex);
			}
		}
		// With usesessionid true only the session id is sent; otherwise user id, company id and
		// password are sent with the optional client and location ids.
		if (parseBoolean(this.requestRow.get("usesessionid"), false)) {
			String session = escapeXml(this.requestRow.get("sessionid"));
			authXml = formatSingle("    <authentication>\r\n      <sessionid>{0}</sessionid>\r\n    </authentication>\r\n", session);

		} else {
			userId = escapeXml(this.requestRow.get("userid"));
			String companyId = escapeXml(this.requestRow.get("companyid"));
			String password = escapeXml(this.requestRow.get("password"));
			authXml = format("    <authentication>\r\n      <login>\r\n        <userid>{0}</userid>\r\n        <companyid>{1}</companyid>\r\n        <password>{2}</password>\r\n{3}{4}      </login>\r\n    </authentication>\r\n",
					new String[] {
							userId , 
							companyId , 
							password, 
							clientIdXml, 
							locationIdXml });
		}
		return authXml;
	}


	/**
	 * Returns the control block carrying the row's escaped sender credentials.
	 */
	private String buildControl() throws ConversionException {
		// The current time serves as the control id; UseHTTPTestFile empties it so that requests
		// come out identical on every run.
		String uniqueId = parseBoolean(this.connection.getProperty("UseHTTPTestFile"), false) ? "" : SageDate.now().toString();
		String senderId = escapeXml(this.requestRow.get("senderid"));
		String senderPassword = escapeXml(this.requestRow.get("senderpassword"));
		String controlId = escapeXml(uniqueId);
		return format("  <control>\r\n    <senderid>{0}</senderid>\r\n    <password>{1}</password>\r\n    <controlid>{2}</controlid>\r\n    <uniqueid>false</uniqueid>\r\n    <dtdversion>3.0</dtdversion>\r\n    <showadditionalerrorinfo>true</showadditionalerrorinfo>\r\n  </control>\r\n",
				new String[] {
						senderId, 
						senderPassword, 
						controlId });
	}

	/**
	 * Tests whether the table name contains a document or entry table name (case flag true), with
	 * the two PARAMS tables excluded because they contain SODOCUMENT and PODOCUMENT. Example:
	 * "SODOCUMENTENTRY" returns true through the first list; "SODOCUMENTPARAMS" is rejected by the
	 * first loop and matches no entry table, so it returns false.
	 */
	public static boolean isDocumentObject(String tableName) {
		// Empty or missing names are never document objects.
		if (isNullOrEmpty(tableName)) {
			return false;
		}
		String[] docTables = documentTables;
		for (String docTable : docTables) {
			if (containsText(tableName, docTable, true) && !equalsIgnoreCase(tableName, "SODOCUMENTPARAMS") && 
					!equalsIgnoreCase(tableName, "PODOCUMENTPARAMS")) {
				return true;
			}
		}
		String[] entryTables = documentEntryTables;
		for (String entryTable : entryTables) {
			if (containsText(tableName, entryTable, true)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds one complete request for a single operation: authentication first (which may store
	 * fallback sender credentials), then control, then the function. When the operation carries a
	 * record key, its control id is mapped to that key in controlKeys so a response can be matched
	 * to the record.
	 */
	public String buildRequestMessage(String operationName, String table, String whereClause, int maxRows, String resultId, String selectAll,
			String controlKey) throws ConversionException {
		// Re-reads the legacy flag from the row so changes made after init, such as in
		// prepareStatement, are used.
		this.useLegacy = parseBoolean(this.requestRow.get("uselegacy"), true);
		String controlXml = "";
		String authenticationXml = this.buildAuthentication();
		String controlXml2 = this.buildControl();
		Operation operation = this.buildOperationFor(operationName, table, whereClause, maxRows, resultId, selectAll, controlKey);
		if (!isNullOrEmpty(operation.getKey())) {
			this.controlKeys.put(operation.getControlId(), operation.getKey());
		}
		// Despite its name this variable holds the content block built from the operation's
		// control id and body.
		controlXml = format("    <content>\r\n      <function controlid=\"{0}\">\r\n{1}      </function>\r\n    </content>\r\n",
				new String[] { operation.getControlId(), operation.getContent() });
		
		String resultXml = format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<request>\r\n{0}  <operation>\r\n{1}{2}  </operation>\r\n</request>",
				new String[] { controlXml2, authenticationXml, controlXml });
		return resultXml;
	}

	/**
	 * Dispatches on the operation name and table to produce one function body. Most names are
	 * matched ignoring case; the report, company preference and trial balance names must match
	 * exactly in upper case. Only DELETE gets a hash control id here; INSERT and UPDATE may return
	 * the first operation of a grouped build; unknown names yield an empty body.
	 */
	private Operation buildOperationFor(String operationName, String table, String whereClause, int maxRows, String resultId, String selectAll,
			String controlKey) throws ConversionException {
		String controlId = "";
		String operationContent = "";
		// Lists every object the account exposes.
		if (operationName.equalsIgnoreCase("LIST_TABLES")) {
			operationContent = format("        <inspect detail=\"1\">\r\n          <object>{0}</object>\r\n        </inspect>\r\n",
					new String[] { "*" });
		} else if (operationName.equalsIgnoreCase("LIST_COLUMNS")) {
			// Stores docparid first so the branches below can use it. In the legacy set a document
			// table with _schemadocparid inspects that name, an entry table inspects it with "
			// Detail" appended, and other tables inspect by object. Example: SODOCUMENTENTRY with
			// _schemadocparid "Sales Order" inspects "Sales Order Detail".
			addDocparid(table);
			if (this.useLegacy) {
				if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentTables, table, false) < 0 || isNullOrEmpty(
						this.requestRow.get("_schemadocparid"))) {
					if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentEntryTables, table,
							false) >= 0 && !isNullOrEmpty(this.requestRow.get("_schemadocparid"))) {
						operationContent = format("        <inspect detail=\"1\">\r\n          <name>{0}</name>\r\n        </inspect>\r\n",
								new String[] { this.requestRow.get("_schemadocparid") + " Detail" });

					} else if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentTables, table,
							false) >= 0 && !isNullOrEmpty(this.requestRow.get("docparid"))) {
						operationContent = format("        <inspect detail=\"1\">\r\n          <name>{0}</name>\r\n        </inspect>\r\n",
								new String[] { this.requestRow.get("docparid") });

					} else if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentEntryTables, table,
							false) >= 0 && !isNullOrEmpty(this.requestRow.get("docparid"))) {
						operationContent = format("        <inspect detail=\"1\">\r\n          <name>{0}</name>\r\n        </inspect>\r\n",
								new String[] { this.requestRow.get("docparid") + " Detail" });

					} else {
						operationContent = format("        <inspect detail=\"1\">\r\n          <object>{0}</object>\r\n        </inspect>\r\n",
								new String[] { table });
					}
				} else {
					operationContent = format("        <inspect detail=\"1\">\r\n          <name>{0}</name>\r\n        </inspect>\r\n",
							new String[] { this.requestRow.get("_schemadocparid") });

				}
			} else if (equalsIgnoreCase("Subscriptions", table)) {
				// The newer set lists subscriptions with get_applications instead of a lookup.
				operationContent = "" + "\t<get_applications/>" + "";

			} else if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentTables, table, false) >= 0 && 
					!isNullOrEmpty(
					this.requestRow.get("_schemadocparid"))) {
				// In the newer set document tables look up the object together with the
				// transaction definition, entry tables with " Detail" appended; without any
				// docparid a plain lookup is sent.
				operationContent = format("        <lookup>\r\n          <object>{0}</object>\r\n          <docparid>{1}</docparid>\r\n        </lookup>\r\n",
						new String[] { table, this.requestRow.get("_schemadocparid") });

			} else if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentEntryTables, table, false) >= 0 && 
					!isNullOrEmpty(
					this.requestRow.get("_schemadocparid"))) {
				operationContent = format("        <lookup>\r\n          <object>{0}</object>\r\n          <docparid>{1}</docparid>\r\n        </lookup>\r\n",
						new String[] { table, this.requestRow.get("_schemadocparid") + " Detail" });

			} else if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentTables, table, false) >= 0 && 
					!isNullOrEmpty(
					this.requestRow.get("docparid"))) {
				operationContent = format("        <lookup>\r\n          <object>{0}</object>\r\n          <docparid>{1}</docparid>\r\n        </lookup>\r\n",
						new String[] { table, this.requestRow.get("docparid") });

			} else if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentEntryTables, table, false) >= 0 && 
					!isNullOrEmpty(
					this.requestRow.get("docparid"))) {
				operationContent = format("        <lookup>\r\n          <object>{0}</object>\r\n          <docparid>{1}</docparid>\r\n        </lookup>\r\n",
						new String[] { table, this.requestRow.get("docparid") });

			} else {
				operationContent = format("        <lookup>\r\n          <object>{0}</object>\r\n        </lookup>\r\n",
						new String[] { table });
			}
		} else if (operationName.equalsIgnoreCase("UpdateAttachment")) {
			// These four operations receive the complete function body as the table argument and
			// pass it through unchanged.
			operationContent = table;
		} else if (operationName.equalsIgnoreCase("CreateAttachment")) {
			operationContent = table;
		} else if (operationName.equalsIgnoreCase("GetAccountBalances")) {
			operationContent = table;
		} else if (operationName.equalsIgnoreCase("GetUserDateTimePreferences")) {
			operationContent = table;
		} else if (operationName.equalsIgnoreCase("OBTAIN_CUSTOMERID")) {
			// Field list comes from controlKey and the filter from selectAll; the offset element
			// uses the current offset field even when it is empty.
			String pageSizeXml = format("          <pagesize>{0}</pagesize>\r\n",
					new String[] { "" + maxRows });
			this.offsetXml = format("          <offset>{0}</offset>\r\n",
					new String[] { this.offset });
			operationContent = this.buildSelectQuery("        <query>\r\n          <object>{0}</object>\r\n{1}\n{2}\r\n{3}\r\n          <options>\r\n             <caseinsensitive>{4}</caseinsensitive>\r\n{5}          </options>\r\n{6}\r\n{7}\r\n        </query>\r\n",
					table, 
					controlKey, 
					selectAll, 
					this.queryBuilder.getSortFields(),
					pageSizeXml, 
					this.offsetXml, 
					"");
		} else if (equalsIgnoreCase(coalesce(this.context.getParameter("EntityName"),
				this.objectName), "supdoc") && equalsIgnoreCase("select", operationName)) {

			// Supporting documents page with start and maxitems; the start index is the first "|"
			// token of the where argument, so "200|x" starts at 200 and an empty argument starts
			// at 0.
			String startingIndex = "0";
			if (!isNullOrEmpty(whereClause)) {
				startingIndex = tokenize(whereClause, false, "|")[0];
			}

			// A primary key value from the where clause switches to fetching that single document.
			String supdocId = queryBuilder.getPrimaryKeyValue();
			if (supdocId != null) {
				operationContent = format("        <get object=\"{0}\" key=\"{1}\"/>\r\n",
						new String[] { table, supdocId });
			} else {
				// The entity name parameter takes precedence over the statement table when
				// choosing this branch.
				operationContent = format("        <get_list object=\"supdoc\" start=\"{0}\" maxitems=\"{1}\">\r\n    </get_list>\r\n",
						new String[] { startingIndex, maxRows + "" });
			}
		} else if (equalsIgnoreCase(coalesce(this.context.getParameter("EntityName"),
				this.objectName), "supdocfolder") && equalsIgnoreCase("select", operationName)) {

			String startingIndex = "0";
			if (!isNullOrEmpty(whereClause)) {
				startingIndex = tokenize(whereClause, false, "|")[0];
			}

			String supdocFolderId = queryBuilder.getPrimaryKeyValue();
			if (supdocFolderId != null) {
				operationContent = format("        <get object=\"{0}\" key=\"{1}\"/>\r\n",
						new String[] { table, supdocFolderId });
			} else {
				operationContent = format("        <get_list object=\"supdocfolder\" start=\"{0}\" maxitems=\"{1}\">\r\n    </get_list>\r\n",
						new String[] { startingIndex, maxRows + "" });
			}
		} else if (operationName.equalsIgnoreCase("READ")) {
			// READ sends the record keys in selectAll and the field list in controlKey, defaulting
			// to "*" for all fields; readEntryList uses this form.
			if (isNullOrEmpty(controlKey)) {
				controlKey = "*";
			}
			operationContent = format("        <read>\r\n            <object>{0}</object>\r\n            <keys>{1}</keys>\r\n            <fields>{2}</fields>\r\n        </read>\r\n",
					new String[] { table, selectAll, controlKey });
		} else if (operationName.equalsIgnoreCase("SELECT")) {
			if (equalsIgnoreCase(table, "PODocumentApproval")) {
				// The approval history needs the document id taken from the document_docid
				// criterion, escaped before insertion.
				String docId = ConfigParser.getCriterionValue(query.getStatement().getWhere(), "document_docid");
				operationContent = formatSingle("        <getApprovalHistory>\n        <module>purchasing</module>\n        <docid>{0}</docid>\n        </getApprovalHistory>",
						escapeXml(docId));
			} else if (equalsIgnoreCase(table, "Dimensions")) {
				operationContent = "        <getDimensions/>\r\n";
			} else if (equalsIgnoreCase(table, "DimensionRelationships")) {
				operationContent = "        <getDimensionRelationships/>\r\n";
			} else if (equalsIgnoreCase(table, "ACCOUNTBALANCEBYDIMENSIONS")) {
				// Walks the metadata and adds a filter element for each mirror or filterable field
				// that has a value in the WHERE clause, or for userdefineddimensions when the
				// converter's dimension map is not empty. StartDate and EndDate become
				// year/month/day children, AdjBooks a list of adjbook elements, and
				// userdefineddimensions one element per map key.
				queryBuilder.loadCriteria();
				Hashtable<String, String> metaHash = queryBuilder.getDimensionMap();
				Hashtable<String, String> valueHash = queryBuilder.collectDimensions();
				XmlBuilder x = new XmlBuilder();
				x.setFormatted(false);
				StringBuilder source = new StringBuilder("get_accountbalancesbydimensions[0]/");
				// The path prefix is rebuilt for each field, so each filter is appended to the
				// same get_accountbalancesbydimensions element.
				for (int i = 0; i < this.tableMeta.getFieldCount(); ++i) {
					String mirror = this.tableMeta.getField(i).getAttribute("other:mirror");
					String filterable = this.tableMeta.getField(i).getAttribute("other:filterable");
					String dimension = lowerCase(this.tableMeta.getFieldName(i));
					String value = valueHash.get(dimension);
					int metaHasValue = (metaHash.size() > 0 && equalsIgnoreCase(dimension, "userdefineddimensions")) ? 1 : 0;
					// Fields are skipped when neither metadata flag is true or when no value was
					// supplied.
					if ((equalsIgnoreCase(mirror, "true") || equalsIgnoreCase(filterable, "true")) && (!isNullOrEmpty(value) || metaHasValue != 0)) {
						String filter = this.tableMeta.getField(i).getAttribute("other:filtername");
						// A field without other:filtername uses its lower-case metadata name as
						// the element name.
						if (isNullOrEmpty(filter)) {
							filter = dimension;
						}
						source.append(filter);
						if (equalsIgnoreCase(filter, "StartDate")) {
							this.addDate(x, source.toString(), SageDate.parse(value, false, true));
						} else if (equalsIgnoreCase(filter, "EndDate")) {
							this.addDate(x, source.toString(), SageDate.parse(value, false, true));
						} else if (equalsIgnoreCase(filter, "AdjBooks")) {
							this.addAdjBooks(x, "get_accountbalancesbydimensions[0]/adjbooks", value);
						} else if (equalsIgnoreCase(filter, "userdefineddimensions")) {
							this.addUserDefinedDimensions(metaHash, x, "get_accountbalancesbydimensions[0]/userDefinedDimensions");
						} else {
							x.put(source.toString(), value, false);
						}
						// Each value used is also stored on the context under its filter name, so
						// later processing can read what was sent.
						this.context.setObject(filter, (Object) value);
					}
					source = new StringBuilder("get_accountbalancesbydimensions[0]/");
				}
				operationContent = x.toString();
			} else if (equalsIgnoreCase(table, "DimensionRelatedObjectIds")) {
				// The SourceDimension criterion is required; without it an SQL error is raised.
				String dimension = ConfigParser.getCriterionValue(this.query.getStatement().getWhere(), "SourceDimension");
				String fieldName = "";
				if (isNullOrEmpty(dimension)) {
					throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().message("A 'Dimension' is required to query the DimensionRelatedObjectIds table.").category(ErrorCategory.SQL).code(393218).build());
				}
				try {
					// When the dimension has no metadata the operation is returned empty, and the
					// table names stored in the row tell the caller which objects were meant.
					this.tableMeta = ConfigParser.getTableMetadata(this.context, dimension);
				} catch (ConversionException ex) {
					this.requestRow.set("tablename", dimension.toUpperCase());
					this.requestRow.set("DimensionRelatedObjectIdTable", this.objectName.toLowerCase());
					return new Operation(controlId, "", "");
				}
				// With an empty field name this returns the dimension when the metadata has a
				// field of that name, and "" otherwise; resolveDimensionId then falls back to the
				// key column.
				String dimensionId = this.resolveDimensionObject(dimension, fieldName);
				// A result id continues a previous page; the dimension names and id are stored for
				// the response reader in every case.
				if (!isNullOrEmpty(resultId)) {
					this.requestRow.set("tablename", dimension.toUpperCase());
					this.requestRow.set("DimensionRelatedObjectIdTable", this.objectName.toUpperCase());
					this.requestRow.set("DimensionId", dimensionId);
					operationContent = format("        <readMore>\r\n          <resultId>{0}</resultId>\r\n        </readMore>\r\n",
							new String[] { resultId });
				} else {
					// Both sets query the dimension object for its id field only, with no filter;
					// the newer set also sends the offset and sort fields.
					if (!this.useLegacy) {
						this.offsetXml = format("          <offset>{0}</offset>\r\n", new String[] { this.offset });
						String pageSizeXml = format("          <pagesize>{0}</pagesize>\r\n",
								new String[] { "" + maxRows });
						ArrayList<String> fields = new ArrayList<>();
						String idField = this.resolveDimensionId(dimensionId);
						this.requestRow.set("tablename", dimension.toUpperCase());
						this.requestRow.set("DimensionRelatedObjectIdTable", this.objectName.toLowerCase());
						String filterText = "";
						fields.add(idField);
						operationContent = this.buildSelectQuery("        <query>\r\n          <object>{0}</object>\r\n{1}\n{2}\r\n{3}\r\n          <options>\r\n             <caseinsensitive>{4}</caseinsensitive>\r\n{5}          </options>\r\n{6}\r\n{7}\r\n        </query>\r\n",
								dimension, 
								join(",",
								fields), 
								filterText, 
								this.queryBuilder.getSortFields(),
								pageSizeXml, 
								this.offsetXml, 
								"");
					} else {
						String pageSizeXml = format("          <pagesize>{0}</pagesize>\r\n",
								new String[] { "" + maxRows });
						ArrayList<String> fields = new ArrayList<>();
						String idField = this.resolveDimensionId(dimensionId);
						this.requestRow.set("tablename", dimension.toUpperCase());
						this.requestRow.set("DimensionRelatedObjectIdTable", this.objectName.toLowerCase());
						String filterText = "";
						fields.add(idField);
						operationContent = format("        <readByQuery>\r\n          <object>{0}</object>\r\n          <fields>{1}</fields>\r\n          <query>{2}</query>\r\n{3}{4}          <returnFormat>{5}</returnFormat>\r\n        </readByQuery>\r\n",
								new String[] { 
										dimension, 
										join(",",
										fields), 
										filterText, 
										pageSizeXml, 
										"", 
										"xml" });
					}
				}
			} else if (equalsIgnoreCase(table, "DimensionRestrictedData")) {
				String dimension = ConfigParser.getCriterionValue(this.query.getStatement().getWhere(),
						"Dimension");
				String dimensionKey = ConfigParser.getCriterionValue(this.query.getStatement().getWhere(), "DimensionKey");
				// Both the Dimension and DimensionKey criteria are required; their values are
				// escaped in the request and also stored on the row.
				if (isNullOrEmpty(dimension) || isNullOrEmpty(dimensionKey)) {
					throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().message("A 'Dimension' and 'DimensionKey' are required to query the DimensionRestrictedData table.").category(ErrorCategory.SQL).code(393218).build());
				}
				operationContent = format("       <getDimensionRestrictedData>\r\n           <DimensionValue>\r\n               <dimension>{0}</dimension>\r\n               <value>{1}</value>\r\n           </DimensionValue>\r\n       </getDimensionRestrictedData>\r\n",
						new String[] { escapeXml(dimension),
								escapeXml(dimensionKey) });
				this.requestRow.set("Dimension", dimension);
				this.requestRow.set("DimensionKey", dimensionKey);
			} else if (equalsIgnoreCase(table, "Subscriptions")) {
				operationContent = "\t<get_applications/>";
			} else {
				// General SELECT: an empty where argument starts a new query, while a non-empty
				// one continues with readMore.
				if (isNullOrEmpty(whereClause)) {
					// Called before loading criteria so docparid is on the row when the docparid
					// element is decided below.
					addDocparid(table);
					queryBuilder.loadCriteria();
					String whereText = selectAll;
					if (isNullOrEmpty(selectAll)) {
						whereText = queryBuilder.getWhereClause();
					}
					// Only a textual check: the filter must contain "PERIOD" somewhere, ignoring
					// case.
					if (equalsIgnoreCase(this.objectName, "GLACCOUNTBALANCE") && !containsText(whereText, "PERIOD", true)) {
						throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().message("Queries to Glaccountbalance must include a Period. See http://docs.example/help/pg_table-glaccountbalance.htm for more details.").category(ErrorCategory.SQL).code(393218).build());
					}
					ArrayList<String> fields = new ArrayList<>();
					ArrayList<String> aggregates = new ArrayList<>();
					if (isNullOrEmpty(controlKey)) {
						controlKey = queryBuilder.getFieldList();
					}
					String[] fieldsArray = splitColumns(controlKey, true);
					for (String fieldName : fieldsArray) {
						fields.add(fieldName);
					}
					// The primary key is added once when detail aggregates are requested for a
					// table with an entry table, so readEntries can fetch children by it.
					if (this.includeDetailAggregate && !fields.contains(getPrimaryKeyField().getName().toUpperCase()) && 
							!isNullOrEmpty(getEntryTable(table))) {
						fields.add(getPrimaryKeyField().getName().toUpperCase());
					}
					// Account groups also need MEMBERTYPE, because readGroupMembers chooses the
					// member table from that value.
					if (this.includeDetailAggregate && equalsIgnoreCase(table, "GLACCTGRP")) {
						fields.add(getPrimaryKeyField().getName().toUpperCase());
						fields.add("MEMBERTYPE");
					}
					// In the legacy set the four location and department columns are replaced by
					// the LOCATIONS and DEPARTMENTS lists: the pairs go into the removal list and
					// the list columns are always added.
					if (this.useLegacy && equalsIgnoreCase(this.objectName, "UserRestriction")) {
						if (fields.contains("LOCATIONID") || fields.contains("LOCATIONNAME")) {
							aggregates.add("LOCATIONID");
							aggregates.add("LOCATIONNAME");
						}
						if (fields.contains("DEPARTMENTID") || fields.contains("DEPARTMENTNAME")) {
							aggregates.add("DEPARTMENTID");
							aggregates.add("DEPARTMENTNAME");
						}
						fields.add("LOCATIONS");
						fields.add("DEPARTMENTS");
					}
					aggregates.add(IntacctRequestBuilder.itemAggregateName);
					aggregates.add(IntacctRequestBuilder.subtotalAggregateName);
					if (IntacctRequestBuilder.isDocumentObject(this.objectName)) {
						aggregates.add("CUSTOMFIELDS");
					}
					// The document parameter tables drop their nested RECALLS, SUBTOTALS and
					// TOTALS collections from the field list.
					if (equalsIgnoreCase(this.objectName, "INVDOCUMENTPARAMS") || equalsIgnoreCase(this.objectName, "PODOCUMENTPARAMS") || 
							equalsIgnoreCase(this.objectName, "SODOCUMENTPARAMS")) {
						aggregates.add("RECALLS");
						aggregates.add("SUBTOTALS");
						aggregates.add("TOTALS");
					}
					if (this.useLegacy && equalsIgnoreCase(this.objectName, "Item")) {
						aggregates.add("WarehouseInfo");
					}
					removeListedColumns(fields, aggregates);
					String pageSizeXml = format("          <pagesize>{0}</pagesize>\r\n",
							new String[] { "" + maxRows });
					// Keeps an offset already set on this instance; otherwise takes the
					// converter's offset or "0".
					if (isNullOrEmpty(this.offset)) {
						this.offset = isNullOrEmpty(queryBuilder.getOffset()) ? "0" : queryBuilder.getOffset();
					}
					this.offsetXml = format("          <offset>{0}</offset>\r\n",
							new String[] { this.offset });
					String docParIdXml = "";
					// A docparid element is added only for document header or entry tables,
					// matched by object name or by the entityname parameter, and only when the row
					// has a docparid.
					if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentTables, this.objectName, false) < 0 && (
							isNullOrEmpty(this.context.getParameter("entityname")) || IntacctRequestBuilder.indexOfName(
							IntacctRequestBuilder.documentTables, this.context.getParameter("entityname"), false) < 0)) {
						if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentEntryTables, this.objectName,
								false) >= 0 || (
								!isNullOrEmpty(this.context.getParameter("entityname")) && IntacctRequestBuilder.indexOfName(
								IntacctRequestBuilder.documentEntryTables, this.context.getParameter("entityname"), false) >= 0)) {

							docParIdXml = isNullOrEmpty(this.requestRow.get("docparid")) ? ""
									: formatSingle("          <docparid>{0}</docparid>\r\n",
									this.requestRow.get("docparid"));
						}
					} else {
						docParIdXml = isNullOrEmpty(this.requestRow.get("docparid")) ? ""
								: formatSingle("          <docparid>{0}</docparid>\r\n",
								this.requestRow.get("docparid"));
					}
					String returnFormat = "json";
					// GLACCOUNTBALANCE always asks for XML, whatever the property says.
					if (parseBoolean(this.connection.getProperty("ReturnFormatAsXML"), true) || equalsIgnoreCase(this.objectName, "GLACCOUNTBALANCE")) {
						returnFormat = "xml";
					}
					if (this.useLegacy) {
						// ReadByName is used only when the where clause gives a primary key value.
						if (parseBoolean(this.requestRow.get("ReadByName"), false) && !isNullOrEmpty(queryBuilder.getPrimaryKeyValue())) {
							String keys = queryBuilder.getPrimaryKeyValue();
							operationContent = format("        <readByName>\r\n          <object>{0}</object>\r\n          <keys>{1}</keys>\r\n          <fields>{2}</fields>\r\n        </readByName>\r\n", new String[] { table.toLowerCase(), keys, join(",", fields) });

						} else if (equalsIgnoreCase(this.objectName, "SODocumentSubtotals") && listContains(fields, "docparid", true)) {

							operationContent = format("        <readByQuery>\r\n          <object>{0}</object>\r\n          <fields>{1}</fields>\r\n          <query>{2}</query>\r\n{3}{4}          <returnFormat>{5}</returnFormat>\r\n        </readByQuery>\r\n", new String[] { table, "*", whereText, pageSizeXml, docParIdXml, returnFormat });
						} else {
							operationContent = format("        <readByQuery>\r\n          <object>{0}</object>\r\n          <fields>{1}</fields>\r\n          <query>{2}</query>\r\n{3}{4}          <returnFormat>{5}</returnFormat>\r\n        </readByQuery>\r\n", new String[] { table, join(",", fields), whereText, pageSizeXml, docParIdXml, returnFormat });

						}
					} else if (!isNullOrEmpty(this.connection.getProperty("DOCPARID")) && (arrayContains(
							IntacctRequestBuilder.documentTables, this.objectName, true) || 
							arrayContains(
									IntacctRequestBuilder.documentEntryTables, this.objectName, true))) {

						// A DOCPARID connection property on a document table selects the template
						// with a docparid slot in the newer set.
						operationContent = buildSelectQuery("        <query>\r\n          <object>{0}</object>\r\n{1}\n{2}\r\n{3}\r\n{4}\r\n          <options>\r\n             <caseinsensitive>{5}</caseinsensitive>\r\n{6}          </options>\r\n{7}\r\n{8}\r\n        </query>\r\n",
								table, 
								join(",", fields), 
								whereText, 
								this.queryBuilder.getSortFields(),
								pageSizeXml, 
								this.offsetXml, 
								this.connection.getProperty("DOCPARID"));
					} else if (equalsIgnoreCase(returnFormat, "json")) {
						// The json template adds a returnformat option; the XML case below leaves
						// the option out.
						operationContent = buildSelectQuery("        <query>\r\n          <object>{0}</object>\r\n{1}\n{2}\r\n{3}\r\n          <options>\r\n             <caseinsensitive>{4}</caseinsensitive>\r\n{5}             <returnformat>json</returnformat>\r\n          </options>\r\n{6}\r\n{7}\r\n        </query>\r\n",
								table, 
								join(",", fields), 
								whereText, 
								this.queryBuilder.getSortFields(),
								pageSizeXml, 
								this.offsetXml, 
								"");
					} else {
						operationContent = buildSelectQuery("        <query>\r\n          <object>{0}</object>\r\n{1}\n{2}\r\n{3}\r\n          <options>\r\n             <caseinsensitive>{4}</caseinsensitive>\r\n{5}          </options>\r\n{6}\r\n{7}\r\n        </query>\r\n",
								table, 
								join(",", fields), 
								whereText, 
								this.queryBuilder.getSortFields(),
								pageSizeXml, 
								this.offsetXml, 
								"");
					}
					// FinancialSetup ignores the query built above and asks for the setup record.
					if (equalsIgnoreCase(table, "FinancialSetup")) {
						operationContent = "        <getFinancialSetup/>\r\n";
					}
				} else if (isNullOrEmpty(resultId)) {
					operationContent = format("        <readMore>\r\n          <object>{0}</object>\r\n        </readMore>\r\n",
							new String[] { table });
				} else {
					operationContent = format("        <readMore>\r\n          <resultId>{0}</resultId>\r\n        </readMore>\r\n",
							new String[] { resultId });
				}
			}
		} else if (equalsIgnoreCase(operationName, "GETDELETED")) {
			// Deleted records are read from the audit object, filtered by ACCESSMODE Delete and
			// the lower-case object type, and only OBJECTKEY is requested.
			if (isNullOrEmpty(whereClause)) {
				queryBuilder.loadSortCriteria();
				ConnectionSettings cm = (ConnectionSettings) this.connection;
				// Defaults to XML when the ReturnFormatAsXML property is absent.
				String returnFormat = cm.getBooleanProperty("ReturnFormatAsXML", true) ? "xml" : "json";
				if (this.useLegacy) {
					StringBuilder queryBuilder2 = new StringBuilder("(ACCESSMODE = 'Delete' and OBJECTTYPE = '");
					queryBuilder2.append(lowerCase(this.objectName));
					queryBuilder2.append("')");
					String q = this.queryBuilder.getWhereClause();
					if (!isNullOrEmpty(q)) {
						// The user filter is joined with "and"; it is wrapped in parentheses
						// unless it already starts and ends with them. Example: objectName VENDOR
						// and filter A = 1 give (ACCESSMODE = 'Delete' and OBJECTTYPE = 'vendor')
						// and (A = 1).
						if (startsWith(q, "(", true) && endsWith(q, ")", true)) {
							queryBuilder2.append(" and ").append(q);
						} else {
							queryBuilder2.append(" and (").append(q).append(")");
						}
					}
					String deletedFilter = queryBuilder2.toString();
					String pageSizeXml = "";
					// The page size element is sent only for 1 to 1000 rows; other values leave it
					// out.
					if (maxRows > 0 && maxRows <= 1000) {
						pageSizeXml = format("          <pagesize>{0}</pagesize>\r\n",
								new String[] { "" + maxRows });
					}
					operationContent = format("        <readByQuery>\r\n          <object>{0}</object>\r\n          <fields>{1}</fields>\r\n          <query>{2}</query>\r\n{3}{4}          <returnFormat>{5}</returnFormat>\r\n        </readByQuery>\r\n",
							new String[] { table, "OBJECTKEY", deletedFilter, pageSizeXml, "", returnFormat });
				} else {
					String whereText = this.queryBuilder.getWhereClause();
					// In the newer set the object type and access mode conditions are combined
					// with the user filter through wrapAndBlock; both branches call it the same
					// way.
					String objectTypeFilter = this.queryBuilder.buildXmlField("equalto", "OBJECTTYPE", lowerCase(this.objectName));
					String accessModeFilter = this.queryBuilder.buildXmlField("equalto", "ACCESSMODE", "Delete");
					String filter;
					if (whereText.trim().startsWith("<and>")) {
						filter = queryBuilder.wrapAndBlock(whereText, objectTypeFilter, accessModeFilter);
					} else {
						filter = queryBuilder.wrapAndBlock(whereText, objectTypeFilter, accessModeFilter);
					}
					String pageSizeXml = "";
					if (maxRows > 0 && maxRows <= 1000) {
						pageSizeXml = format("          <pagesize>{0}</pagesize>\r\n",
								new String[] { "" + maxRows });
					}
					// This offset comes from the converter or "0" and does not use or change the
					// offset field.
					String offset = format("          <offset>{0}</offset>\r\n",
							new String[] { isNullOrEmpty(
							queryBuilder.getOffset()) ? "0" : queryBuilder.getOffset() });

					if (equalsIgnoreCase(returnFormat, "json")) {
						operationContent = buildSelectQuery("        <query>\r\n          <object>{0}</object>\r\n{1}\n{2}\r\n{3}\r\n          <options>\r\n             <caseinsensitive>{4}</caseinsensitive>\r\n{5}             <returnformat>json</returnformat>\r\n          </options>\r\n{6}\r\n{7}\r\n        </query>\r\n",
								table, 
								"OBJECTKEY", 
								filter, 
								this.queryBuilder.getSortFields(),
								pageSizeXml, 
								offset, 
								"");
					} else {
						operationContent = buildSelectQuery("        <query>\r\n          <object>{0}</object>\r\n{1}\n{2}\r\n{3}\r\n          <options>\r\n             <caseinsensitive>{4}</caseinsensitive>\r\n{5}          </options>\r\n{6}\r\n{7}\r\n        </query>\r\n",
								table, 
								"OBJECTKEY", 
								filter, 
								this.queryBuilder.getSortFields(),
								pageSizeXml, 
								offset, 
								"");
					}
				}
			} else if (isNullOrEmpty(resultId)) {
				operationContent = format("        <readMore>\r\n          <object>{0}</object>\r\n        </readMore>\r\n",
						new String[] { table });
			} else {
				operationContent = format("        <readMore>\r\n          <resultId>{0}</resultId>\r\n        </readMore>\r\n",
						new String[] { resultId });
			}
		} else if (operationName.equals("GETCOMPANYPREFERENCES")) {
			QueryStatement statement = (QueryStatement) this.context.getObject("query");
			this.applicationName = ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "Application");
			// The GEN application is sent literally; any other value is escaped first.
			if (equalsIgnoreCase("GEN", this.applicationName)) {
				operationContent = formatSingle("\t<get_companyprefs application=\"{0}\"/>", "GEN");
			} else {
				operationContent = formatSingle("\t<get_companyprefs application=\"{0}\"/>", escapeXml(this.applicationName));
			}

		} else if (operationName.equals("GETTRIALBALANCES")) {
			QueryStatement statement = (QueryStatement) this.context.getObject("query");
			this.reportingPeriod = ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ReportingPeriodName");
			// The criterion takes precedence; the ReportingPeriodName request input is used only
			// when the WHERE clause lacks it.
			if (isNullOrEmpty(this.reportingPeriod)) {
				this.reportingPeriod = this.requestRow.get("ReportingPeriodName");
			}
			String dimensionsXml = "";
			// Each flag is a lower-case boolean defaulting to false. The department detail table
			// always sends showdeptdetail true and the location detail table showlocdetail true.
			// Example: TrialBalancesDepartmentDetail with no criteria sends false, true, false.
			if (equalsIgnoreCase(objectName, "TrialBalancesDepartmentDetail")) {
				dimensionsXml = format("\r\n\t\t<showzerobalances>{0}</showzerobalances>\r\n\t\t<showdeptdetail>{1}</showdeptdetail>\r\n\t\t<showlocdetail>{2}</showlocdetail>", 
						new String[] { (
						parseBoolean(
						ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ShowZeroBalances"), false) + "").toLowerCase(), 
					"true", (
					parseBoolean(
						ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ShowLocationDetail"), false) + "").toLowerCase() });

			} else if (equalsIgnoreCase(objectName, "TrialBalancesLocationDetail")) {

				dimensionsXml = format("\r\n\t\t<showzerobalances>{0}</showzerobalances>\r\n\t\t<showdeptdetail>{1}</showdeptdetail>\r\n\t\t<showlocdetail>{2}</showlocdetail>", 
					new String[] { (
					parseBoolean(
						ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ShowZeroBalances"), false) + "").toLowerCase(), (
					parseBoolean(
						ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ShowDepartmentDetail"), false) + "").toLowerCase(), "true" });
			} else {
				dimensionsXml = format("\r\n\t\t<showzerobalances>{0}</showzerobalances>\r\n\t\t<showdeptdetail>{1}</showdeptdetail>\r\n\t\t<showlocdetail>{2}</showlocdetail>",
					new String[] { (
					parseBoolean(
						ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ShowZeroBalances"), false) + "").toLowerCase(), (
					parseBoolean(
						ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ShowDepartmentDetail"), false) + "").toLowerCase(), (
					parseBoolean(
						ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ShowLocationDetail"), false) + "").toLowerCase() });
			}
			// The reporting book element is added only when the criterion is present.
			String reportingBook = ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "ReportingBook");
			if (!isNullOrEmpty(reportingBook)) {
				dimensionsXml += formatSingle("\r\n\t\t<reportingbook>{0}</reportingbook>\n\t\t", escapeXml(reportingBook));
			}
			String startDate = ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "StartDate");
			String endDate = ConfigParser.getCriterionValue(statement.getStatement().getWhere(), "EndDate");
			String datesXml = "";
			// Dates win when both StartDate and EndDate are present; otherwise a reporting period
			// is required, and its absence is an SQL error.
			if (isNullOrEmpty(startDate) || isNullOrEmpty(endDate)) {
				if (isNullOrEmpty(this.reportingPeriod)) {
					throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().category(ErrorCategory.SQL).code(393219)
							.message("Either the StartDate and EndDate or the ReportingPeriodName must be specified to query TrialBalances.")
							.build());
				}
				datesXml = "\r\n\t\t<reportingperiodname>" + escapeXml(this.reportingPeriod) + "</reportingperiodname>";
			} else {
				// Each date is sent as separate year, month and day elements.
				SageDate sd1 = SageDate.parse(startDate, false, true);
				SageDate sd2 = SageDate.parse(endDate, false, true);
				datesXml = format("\r\n\t\t<startdate>\r\n\t\t\t<year>{0}</year>\r\n\t\t\t<month>{1}</month>\r\n\t\t\t<day>{2}</day>\r\n\t\t</startdate>\r\n\t\t<enddate>\r\n\t\t\t<year>{3}</year>\r\n\t\t\t<month>{4}</month>\r\n\t\t\t<day>{5}</day>\r\n\t\t</enddate>",
						new String[] { 
								sd1.getYear() + "", 
								sd1.getMonth() + "", 
								sd1.getDay() + "", 
								sd2.getYear() + "", 
								sd2.getMonth() + "", 
								sd2.getDay() + "" });

			}
			operationContent = "" + "\t<get_trialbalance>" + datesXml + dimensionsXml + "\r\n\t</get_trialbalance>\r\n" + "";

		} else if (operationName.equals("DESCRIBECUSTOMREPORT")) {
			// The report name comes from the ReportName request input and is required; it is
			// escaped before insertion.
			String reportName = this.requestRow.get("ReportName");
			if (isNullOrEmpty(reportName)) {
				throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().category(ErrorCategory.SQL).code(393219)
						.message("Please specify the ReportName parameter.").build());
			}
			operationContent = "" + "\t<readReport returnDef=\"true\">\r\n" + "\t\t<report>" + escapeXml(reportName) + "</report>" + "\r\n\t</readReport>\r\n" + "";

		} else if (operationName.equals("DESCRIBEINTERACTIVECUSTOMREPORT")) {
			String reportName = this.requestRow.get("ReportName");
			if (isNullOrEmpty(reportName)) {
				throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().category(ErrorCategory.SQL).code(393219)
						.message("Please specify the ReportName parameter.").build());
			}
			operationContent = "" + "\t<readReport type=\"interactive\" returnDef=\"true\">\r\n" + "\t\t<report>" + escapeXml(reportName) + "</report>" + "\r\n\t</readReport>\r\n" + "";
		} else if (operationName.equals("QUERYCUSTOMREPORT")) {
			// The report id from the ReportID request input continues a report read with readMore.
			String reportId = this.requestRow.get("ReportID");
			if (isNullOrEmpty(reportId)) {
				throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().category(ErrorCategory.SQL).code(393219).message("Please specify the ReportId parameter.").build());
			}
			operationContent = "" + "\t<readMore>\r\n" + "\t\t<reportId>" + escapeXml(reportId) + "</reportId>" + "\r\n\t</readMore>\r\n" + "";

		} else if (operationName.equals("GETCUSTOMREPORTID")) {
			String reportName = this.requestRow.get("ReportName");
			String argumentsXml = "";
			String argumentsBlock = "";
			String interactiveAttribute = "";

			// Unless row scanning is set, every pseudo-column with a value in the WHERE clause
			// becomes a report argument named by its internal name.
			if (!parseBoolean(this.requestRow.get("isRowScanning"), false)) {
				for (FieldInfo m : this.tableMeta.getFields()) {
					if (parseBoolean(m.getAttribute("ispseudocolumn"), false)) {
						String fieldName = m.getAttribute("other:internalname");
						String rawValue = ConfigParser.getCriterionValue(this.query.getStatement().getWhere(), fieldName);
						int fieldType = m.getSqlType();
						if (!isNullOrEmpty(rawValue)) {
							// For type code 91 the argument is a FROM_DATE/TO_DATE range: it
							// starts from a wide default range ending now, extractDateRange
							// narrows it from the WHERE clause, and both ends are written as
							// MM/dd/yyyy.
							if (fieldType == 91) {
								this.startDate = new SageDate(1, 1, 1);
								this.endDate = SageDate.now();
								this.extractDateRange(this.query.getStatement().getWhere(), fieldName);
								String maxDateStr = formatDate(this.endDate.getJavaDate(), "MM/dd/yyyy");
								String minDateStr = formatDate(this.startDate.getJavaDate(), "MM/dd/yyyy");
								String filterValueXml = "\r\n\t\t\t<FROM_DATE>" + minDateStr + "</FROM_DATE>" + "\r\n\t\t\t<TO_DATE>" + maxDateStr + "</TO_DATE>";
								argumentsXml += "\r\n\t\t<" + fieldName + ">" + filterValueXml + "" + fieldName + ">";

							} else {
								// Other argument values are escaped and written as one element
								// each.
								argumentsXml += "\r\n\t\t<" + fieldName + ">" + escapeXml(rawValue) + "</" + fieldName + ">\r\n";
							}
						}
					}
				}
			}
			// The arguments block is added only when at least one argument was found.
			if (!isNullOrEmpty(argumentsXml)) {
				argumentsBlock = "\r\n\t<arguments>" + argumentsXml + "\r\n\t</arguments>";
			}
			// InteractiveType adds the interactive type attribute to readReport.
			if (toBoolean(this.requestRow.get("InteractiveType"), false)) {
				interactiveAttribute = " type=\"interactive\"";
			}
			operationContent = "" + "\t<readReport returnDef=\"false\"" + interactiveAttribute + ">\r\n" + "\t\t<report>" + escapeXml(reportName) + "</report>"
					+ "\r\n\t\t<pagesize>" + maxRows + "</pagesize>" + argumentsBlock + "\r\n\t</readReport>\r\n" + "";

		} else if (operationName.equalsIgnoreCase("INSERT") || operationName.equalsIgnoreCase("UPDATE")) {
			// Rejects tables that cannot be written in the current set before any row is built.
			this.validateWriteOperation(operationName);
			// Returns a single row built from the statement's column values, keyed by mapped or
			// raw names.
			CustomFieldValue[] records = this.buildBulkRowsFromUpdates();
			this.queryBuilder.applyUpdate(records[0]);
			int fieldCount = this.query.getStatement().getColumns().size();
			// The converter's updated keys are appended after the statement columns, so key
			// columns reach the builders even when the statement did not list them.
			ArrayList<String> additionalColumns = this.queryBuilder.getUpdatedKeys();
			int otherCount = (additionalColumns != null) ? additionalColumns.size() : 0;
			String[] columnNames = new String[fieldCount + otherCount];
			for (int x = 0; x < fieldCount; ++x) {
				columnNames[x] = this.query.getStatement().getColumns().get(x).getName();
			}
			if (otherCount > 0) {
				for (int x = 0; x < otherCount; ++x) {
					columnNames[fieldCount + x] = additionalColumns.get(x);
				}
			}
			String operationData;
			// A legacy GLBATCH insert becomes a create_gltransaction body.
			if (equalsIgnoreCase(this.objectName, "GLBATCH") && this.useLegacy && operationName.equalsIgnoreCase("INSERT")) {
				operationData = this.buildGlTransaction(records, columnNames);
			} else {
				if (equalsIgnoreCase(this.objectName, "ARINVOICE")) {
					// buildColumnsRequest maps the names in place and returns them in API order;
					// because it runs first, the request columns argument already holds the mapped
					// names, which buildCustomFields then reads.
					return this.buildRequestGroups(this.buildColumnsRequest(columnNames), columnNames, records, this.operationName()).get(0).get(0);
				}
				// For document tables the caller supplies the complete body as the table argument.
				if (IntacctRequestBuilder.indexOfName(IntacctRequestBuilder.documentTables, this.objectName, false) >= 0) {
					operationData = table;
				} else {
					if (!equalsIgnoreCase(this.objectName, "supdocfolder")) {
						// Other tables return the first operation of the grouped build, which is
						// the only one because a single row was built.
						return this.buildGroupedRequestsFor(columnNames, records, this.operationName()).get(0).get(0);
					}
					operationData = buildSupdocFolder(columnNames, records, this.operationName());
				}
			}
			String keyValue = null;
			// The key value is taken from the row under the id column name, when one is known.
			if (!isNullOrEmpty(this.idColumnName)) {
				keyValue = records[0].get(this.idColumnName);
			}
			return new Operation(controlId, operationData, keyValue);

		} else if (operationName.equalsIgnoreCase("DELETE")) {
			// Raises an error for ARADVANCE before any key is read.
			this.checkNotSupported();
			this.queryBuilder.loadSetClause();
			String keyX;
			if (equalsIgnoreCase(this.objectName, "GLBatch")) {
				// For GLBatch only the part before the first comma is used, so "123,456" deletes
				// key 123.
				keyX = split(this.queryBuilder.getSetClause(), ",")[0];
			} else {
				keyX = this.queryBuilder.getSetClause();
			}
			// Supporting documents, folders, AR and AP terms and recurring sales documents have
			// their own delete functions; everything else uses a generic delete of the row's
			// "table" object.
			if (equalsIgnoreCase(this.objectName, "SUPDOC")) {
				operationContent = format("<delete_supdoc key=\"{0}\"></delete_supdoc>", new String[] { this.queryBuilder.getSetClause() });

			} else if (equalsIgnoreCase(this.objectName, "SUPDOCFOLDER")) {
				operationContent = format("<delete_supdocfolder  key=\"{0}\"></delete_supdocfolder >",
						new String[] { this.queryBuilder.getSetClause() });

			} else if (equalsIgnoreCase(this.objectName, "ARTERM")) {
				operationContent = formatSingle("<delete_arterm name=\"{0}\"></delete_arterm>", keyX);

			} else if (equalsIgnoreCase(this.objectName, "APTERM")) {
				operationContent = formatSingle("<delete_apterm name=\"{0}\"></delete_apterm>", keyX);

			} else if (equalsIgnoreCase(this.objectName, "SORECURDOCUMENT")) {
				operationContent = formatSingle("<delete_recursotransaction key=\"{0}\"></delete_recursotransaction>", keyX);

			} else {
				operationContent = format("        <delete>\r\n          <object>{0}</object>\r\n          <keys>{1}</keys>\r\n        </delete>",
						new String[] { 
								this.requestRow.get("table"), 
						keyX });

			}
			// The control id is a hash of the content so that several deletes in one request stay
			// distinct.
			controlId = this.buildUniqueKey(operationContent);
			return new Operation(controlId, operationContent, keyX);
		} else if (operationName.equalsIgnoreCase("BULK")) {
			operationContent = table;
		} else if (operationName.equalsIgnoreCase("EXEC")) {
			// The "{0}" is left for the caller to replace with the function body.
			operationContent = "{0}";
		} else if (operationName.equalsIgnoreCase("GET_KEYS")) {
			// Lists only the key field of the object named by the Object parameter.
			operationContent = format("        <get_list object=\"{0}\">\r\n          <fields><field>key</field></fields>\r\n    </get_list>\r\n",
					new String[] { this.context.getParameter("Object") });

		} else if (operationName.equalsIgnoreCase("GET_CUSTOM_FIELDS")) {
			operationContent = format("        <get object=\"{0}\" key=\"{1}\"/>\r\n",
					new String[] {   
							lowerCase(this.context.getParameter("Object")), 
							this.context.getParameter("key") });
		} else if (operationName.equalsIgnoreCase("GET_DIMENSION_RESTRICTED_DATA")) {
			// Without a Key parameter the value is left as a "{0}" placeholder for the caller to
			// fill.
			if (isNullOrEmpty(this.context.getParameter("Key"))) {
				operationContent = format("       <getDimensionRestrictedData>\r\n           <DimensionValue>\r\n               <dimension>{0}</dimension>\r\n               <value>{1}</value>\r\n           </DimensionValue>\r\n       </getDimensionRestrictedData>\r\n",
						new String[] { 
								escapeXml(this.context.getParameter("Dimension")), 
						"{0}" });

			} else {
				operationContent = format(
						"       <getDimensionRestrictedData>\r\n           <DimensionValue>\r\n               <dimension>{0}</dimension>\r\n               <value>{1}</value>\r\n           </DimensionValue>\r\n       </getDimensionRestrictedData>\r\n",
						new String[] { 
								escapeXml(this.context.getParameter("Dimension")), 
						escapeXml(this.context.getParameter("Key")) });

			}
		} else if (operationName.equalsIgnoreCase("CreateTrialBalancesReport")) {
			operationContent = table;

		}
		// Operations built here carry no control id and no record key, so buildRequestMessage
		// records nothing for them.
		return new Operation(controlId, operationContent);
	}

	/**
	 * Falls back to the table's key column when no id is given, upper-cases the result and stores
	 * it on the row as DimensionId for the response reader.
	 */
	private String resolveDimensionId(String dimensionId) throws ConversionException {
		if (isNullOrEmpty(dimensionId)) {
			dimensionId = findKeyColumn(tableMeta, false).toUpperCase();
		}
		String upperId = dimensionId.toUpperCase();
		requestRow.set("DimensionId", upperId);
		return upperId;
	}

	/**
	 * Returns the dimension name when the metadata has a field with that name (compared ignoring
	 * case); otherwise returns the field name that was passed in.
	 */
	private String resolveDimensionObject(String dimension, String fieldName) throws ConversionException {
		for (int i = 0; i < tableMeta.getFieldCount(); i++) {
			if (equalsIgnoreCase(tableMeta.getFieldName(i).toUpperCase(), dimension + "")) {
				fieldName = dimension + "";
				break;
			}
		}
		return fieldName;
	}

	/**
	 * Checks run in a fixed order: tables in unsupportedTables are always refused; in the newer
	 * set the insert and update lists refuse their tables; in the legacy set only document tables,
	 * ARINVOICE, GLBATCH and supdocfolder are allowed. Example: a legacy insert into VENDOR fails
	 * with the "Set UseLegacy to false" message. Operation names other than INSERT or UPDATE pass
	 * unchecked.
	 */
	private void validateWriteOperation(String operation) throws ConversionException {
		if (operation.equalsIgnoreCase("INSERT") || operation.equalsIgnoreCase("UPDATE")) {
			if (arrayContains(unsupportedTables, objectName, true)) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL,
						format("The {0} statement is not supported for table [{1}].", new String[] { operation, objectName }));
			}
			if (!useLegacy) {
				if (operation.equalsIgnoreCase("INSERT") && arrayContains(insertUnsupportedTables, objectName, true)
						|| operation.equalsIgnoreCase("UPDATE") && arrayContains(updateUnsupportedTables, objectName, true)) {
					throw ErrorFactory.create(393220, ErrorCategory.SQL,
							format("The operation is not supported for table [{0}] in the API. Set UseLegacy to true.",
							new String[] { objectName }));
				}
			} else if (indexOfName(documentTables, objectName, false) < 0 && indexOfName(arInvoiceTables, objectName, false) < 0
					&& !equalsIgnoreCase(objectName, "GLBATCH") && !equalsIgnoreCase(objectName, "supdocfolder")) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL,
						format("The operation is not supported for table [{0}] in the API. Set UseLegacy to false.",
						new String[] { objectName }));
			}
		}
	}

	//Maps a column name to the element name expected by the API for the given table.
	protected String mapColumnName(String column, String table) {
		// Document renames apply when the statement's table is a document table, whatever table is
		// passed in; the first matching rule returns. Example: "Custvendid" on PODOCUMENT becomes
		// "vendorid", on SODOCUMENT "customerid".
		if (indexOfName(documentTables, objectName, false) >= 0) {
			if (column.equalsIgnoreCase("Docparid")) {
				return "transactiontype";
			}
			if (column.equalsIgnoreCase("Contact_contactname")) {
				return "returnto";
			}
			if (column.equalsIgnoreCase("Billto_contactname")) {
				return "payto";
			}
			if (column.equalsIgnoreCase("Custvendid") && equalsIgnoreCase(table, "PODOCUMENT")) {
				return "vendorid";
			}
			if (column.equalsIgnoreCase("Custvendid") && equalsIgnoreCase(table, "SODOCUMENT")) {
				return "customerid";
			}
			if (column.equalsIgnoreCase("project") && equalsIgnoreCase(table, "SODOCUMENT")) {
				return "projectid";
			}
			if (column.equalsIgnoreCase("") && equalsIgnoreCase(table, "INVDOCUMENT")) {
				return "documentno";
			}
			if (column.equalsIgnoreCase("Whencreated")) {
				return "datecreated";
			}
			if (column.equalsIgnoreCase("Customername")) {
				return "customerid";
			}
			if (column.equalsIgnoreCase("Repeatby")) {
				return "modenew";
			}
		}
		// The general date, exchange rate and term renames are skipped for apbill and contact; the
		// GLBatch renames apply only in the legacy set. A column no rule matches is returned
		// unchanged.
		if (!equalsIgnoreCase(table, "apbill") && !equalsIgnoreCase(table, "contact")) {
			if (column.equalsIgnoreCase("Whencreated") && !equalsIgnoreCase(table, "")) {
				return "datecreated";
			}
			if (column.equalsIgnoreCase("Whendue")) {
				return "datedue";
			}
			if (column.equalsIgnoreCase("Whenposted")) {
				return "dateposted";
			}
			if (column.equalsIgnoreCase("EXCH_RATE_DATE")) {
				return "exchratedate";
			}
			if (column.equalsIgnoreCase("EXCH_RATE_TYPE_ID")) {
				return "exchratetype";
			}
			if (column.equalsIgnoreCase("BILLTO_CONTACTNAME") && equalsIgnoreCase(table, "ARInvoice")) {
				return "billto";
			}
			if (column.equalsIgnoreCase("TERM_NAME")) {
				return "termname";
			}
			if (column.equalsIgnoreCase("Journal") && useLegacy && equalsIgnoreCase(table, "GLBatch")) {
				return "journalid";
			}
			if (column.equalsIgnoreCase("BATCH_TITLE") && useLegacy && equalsIgnoreCase(table, "GLBatch")) {
				return "description";
			}
			if (column.equalsIgnoreCase("BATCH_DATE") && useLegacy && equalsIgnoreCase(table, "GLBatch")) {
				return "datecreated";
			}
			if (column.equalsIgnoreCase("Whencreated") && equalsIgnoreCase(table, "")) {
				return "paymentdate";
			}
			if (column.equalsIgnoreCase("PRBATCHKEY") && equalsIgnoreCase(table, "ARINVOICE")) {
				return "batchkey";
			}
			return column;
		}
		return column;
	}

	/**
	 * Each map value is a comma-separated list of name=value pairs, and each map key gets the next
	 * userDefinedDimension index. Example: "objectname=PROJECT,recordId=P1" writes objectName and
	 * recordId under userDefinedDimension[0]. Pairs that do not split into exactly two parts, or
	 * have other names, are skipped; the index order follows the Hashtable's key enumeration.
	 */
	private void addUserDefinedDimensions(Hashtable<String, String> dimensions, XmlBuilder xml, String basePath) throws ConversionException {
		int index = 0;
		Enumeration<String> keys = dimensions.keys();
		while (keys.hasMoreElements()) {
			String[] pairs = split(dimensions.get(keys.nextElement()), ",");
			for (int i = 0; i < pairs.length; i++) {
				String path = basePath;
				String[] pair = split(pairs[i], "=");
				if (pair.length == 2) {
					String name = pair[0];
					String value = pair[1];
					if (equalsIgnoreCase(name, "objectname")) {
						String prefix = path + "/userDefinedDimension[" + index + "]/";
						xml.put(prefix + "objectName", value, false);
					} else if (equalsIgnoreCase(name, "recordName")) {
						String prefix = path + "/userDefinedDimension[" + index + "]/";
						xml.put(prefix + "recordName", value, false);
					} else if (equalsIgnoreCase(name, "recordId")) {
						String prefix = path + "/userDefinedDimension[" + index + "]/";
						xml.put(prefix + "recordId", value, false);
					}
				}
			}
			index++;
		}
	}

	/**
	 * Raises the statement-not-supported error for ARADVANCE, naming the current statement kind.
	 */
	private void checkNotSupported() throws ConversionException {
		if (equalsIgnoreCase(objectName, "ARADVANCE")) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The {0} statement is not supported for table [{1}].",
					ConfigParser.statementName(query.getMode()), objectName);
		}
	}

	/**
	 * Fills a query template: fields become select entries, the filter is wrapped in a filter
	 * element when present, "FIELD,asc" sort pairs become order entries, and ShowPrivateEntityData
	 * adds a showprivate option. With a docparid the arguments shift so the docparid fills the
	 * third slot, matching the nine-slot templates. Example: sort "NAME,desc" gives field NAME
	 * with a descending element.
	 */
	private String buildSelectQuery(String template, String table, String fields, String filter, ArrayList<String> orderBy,
			String pageSizeXml, String offsetXml, String docParId) throws ConversionException {
		String[] fieldNames = new String[0];
		String docParIdXml = "";
		if (!isNullOrEmpty(fields)) {
			// An empty field string leaves the select element with no fields.
			fieldNames = fields.split(",");
		}
		StringBuilder selectXml = new StringBuilder();
		StringBuilder orderXml = new StringBuilder();
		selectXml.append("          <select>\n");
		for (String fieldName : fieldNames) {
			selectXml.append(format("\t\t<field>{0}</field>\r\n", new String[] { fieldName }));
		}
		if (!isNullOrEmpty(docParId)) {
			docParIdXml = "\t<docparid>" + docParId + "</docparid>";
		}
		for (String sort : extraSelects) {
			String[] sortParts = sort.split(",");
			selectXml.append(format("", new String[] { sortParts[0], sortParts[1] }));
		}
		if (selectXml.length() > 0) {
			selectXml.append("          </select>\n");
		}
		if (!isNullOrEmpty(filter)) {
			filter = "\t\t<filter>\r\n" + filter + "\t\t</filter>\r\n";
		}
		// The orderby element is written only when at least one sort pair exists.
		if (orderBy.size() > 0) {
			orderXml.append("          <orderby>\n");
			for (String sort : orderBy) {
				String[] sortParts = sort.split(",");
				orderXml.append("             <order>\n");
				orderXml.append(format("\t\t<field>{0}</field>\n\t\t<{1}/>",
						// the direction is "asc" or "desc" (WhereClauseConverter.getSortFields); the blanked
						// literal made every order descending
						new String[] { sortParts[0], equalsIgnoreCase(sortParts[1], "asc") ? "ascending" : "descending" }));
				orderXml.append("             </order>\n");
			}
			orderXml.append("          </orderby>\n");
		}
		String showPrivateXml = "";
		if (toBoolean(requestRow.get("ShowPrivateEntityData"), false)) {
			showPrivateXml = "             <showprivate>true</showprivate>\r\n";
		}
		if (!isNullOrEmpty(docParIdXml)) {
			// The table name is always lower-cased and the case-insensitive option is always true.
			return format(template, new String[] { table.toLowerCase(), selectXml.toString(), docParIdXml, filter,
					orderXml.toString(), "true", showPrivateXml, pageSizeXml, offsetXml });
		}
		return format(template, new String[] { table.toLowerCase(), selectXml.toString(), filter, orderXml.toString(), "true",
				showPrivateXml, pageSizeXml, offsetXml });
	}

	//Narrows the start and end dates from comparisons on the given field.
	private void extractDateRange(Criterion criterion, String fieldName) {
		if (criterion instanceof CompoundCriterion) {
			CompoundCriterion logical = (CompoundCriterion) criterion;
			extractDateRange(logical.getLeft(), fieldName);
			extractDateRange(logical.getRight(), fieldName);
		} else if (criterion instanceof Comparison) {
			boolean reversed = false;
			Comparison comparison = (Comparison) criterion;
			ValueHolder columnHolder = new ValueHolder();
			ValueHolder valueHolder = new ValueHolder();
			try {
				if (comparison.getLeft() instanceof ColumnRef && comparison.getRight() instanceof Literal) {
					ConfigParser.readLiteral((Literal) comparison.getRight(), valueHolder);
					ConfigParser.readColumn((ColumnRef) comparison.getLeft(), columnHolder, tableMeta, "other:internalname");
				} else if (comparison.getRight() instanceof ColumnRef && comparison.getLeft() instanceof Literal) {
					reversed = true;
					ConfigParser.readLiteral((Literal) comparison.getLeft(), valueHolder);
					ConfigParser.readColumn((ColumnRef) comparison.getRight(), columnHolder, tableMeta, "other:internalname");
				}
				if (equalsIgnoreCase(columnHolder.getValue(), fieldName)) {
					ComparisonOperator operator = comparison.getOperator();
					if (reversed && operator.equals(ComparisonOperator.BIGGER_EQUAL)) {
						// A literal that cannot be parsed falls back to the current date.
						endDate = new SageDate(parseDateValue(valueHolder.getValue(), SageDate.now().getJavaDate()));
					} else if (!reversed && operator.equals(ComparisonOperator.SMALLER_EQUAL)) {
						endDate = new SageDate(parseDateValue(valueHolder.getValue(), SageDate.now().getJavaDate()));
					} else if (reversed && operator.equals(ComparisonOperator.SMALLER_EQUAL)) {
						startDate = new SageDate(parseDateValue(valueHolder.getValue(), SageDate.now().getJavaDate()));
					} else if (!reversed && operator.equals(ComparisonOperator.BIGGER_EQUAL)) {
						startDate = new SageDate(parseDateValue(valueHolder.getValue(), SageDate.now().getJavaDate()));
					}
				}
			} catch (Exception e) {}
		}
	}

	//Collects "column,direction" pairs from the ORDER BY columns.
	private ArrayList<String> convertSortList(SortList<AbstractNamedElement> columns) {
		ArrayList<String> list = new ArrayList<>();
		for (AbstractNamedElement column : columns) {
			if (column instanceof OrderByColumn) {
				SortList sortColumns = ((OrderByColumn) column).getColumns();
				FieldInfo keyField = null;
				for (int i = 0; i < sortColumns.size(); i++) {
					if (sortColumns.get(i) instanceof WildcardColumn) {
						if (keyField == null) {
							keyField = tableMeta.getFields()[0];
							for (FieldInfo field : tableMeta.getFields()) {
								if (field.isKey()) {
									keyField = field;
									break;
								}
							}
						}
						list.add(keyField.getName().toUpperCase() + "," + column.getName().toLowerCase());
					} else {
						list.add(((ColumnRef) sortColumns.get(i)).getName().toUpperCase() + "," + column.getName().toLowerCase());
					}
				}
			}
		}
		return list;
	}

	/**
	 * Reads the child entries of one record with a READ request and returns them as an
	 * ENTRY_ItemList document with one element per cached column. The tablename path tells the XML
	 * reader where entries sit in the response. The column map is loaded only when empty and is
	 * not cleared here, so later calls on the same instance reuse the first table's columns.
	 */
	public String readEntryList(String key, String table) throws ConversionException {
		CustomFieldValue row = context.newRow();
		copyValues(requestRow, row, false);
		row.set("data", buildRequestMessage("READ", table.toLowerCase(), "", 1000, "", escapeXml(key), ""));
		// A legacy AR invoice has its own response path and entry column set.
		if (useLegacy && equalsIgnoreCase(table, "arinvoice")) {
			row.set("tablename", "arinvoice/ARINVOICEITEMS/arinvoiceitem");
			row.set("preventCaseChange", "true");
			loadColumns("ARINVOICEITEM");
		} else {
			loadColumns(getEntryTable(table));
			String entryName = equalsIgnoreCase(objectName, "") ? getEntryTable(table) : getEntryTable(table).toLowerCase();
			row.set("tablename", table.toLowerCase() + "/" + KeyHelper.getEntryName(table, useLegacy) + "/" + entryName);
		}
		// Column names are joined and upper-cased, and the same map is passed to the XML reader as
		// columnsMap.
		String columns = joinAll(",", valuesOf(subtotalColumnMap)).toUpperCase();
		row.set("pushedrows", "0");
		row.set("limit", "-1");
		context.setObject("columnsMap", subtotalColumnMap);
		CustomFieldValue[] results = context.execute(new XmlQueryHandler(), row);
		String entryTable = getEntryTable(table);
		String xml = "<" + entryTable + "_ItemList>\r\n";
		for (CustomFieldValue result : results) {
			String entryXml = "  <" + entryTable + ">";
			for (String column : splitColumns(columns, true)) {
				String value = result.get(column);
				String escaped;
				// Missing values become empty elements; present values are escaped.
				if (value == null) {
					escaped = "";
				} else {
					escaped = escapeXml(value);
				}
				entryXml = entryXml + "<" + column + ">" + escaped + "</" + column + ">";
			}
			String line = entryXml + "</" + entryTable + ">\r\n";
			xml = xml + line;
		}
		return xml + "</" + entryTable + "_ItemList>";
	}

	/**
	 * Reads the members of an account group. The member table is chosen from the parent row's
	 * MEMBERTYPE, and an unknown type returns "". The filter is SQL text in the legacy set and an
	 * equalto element in the newer one. The column map is cleared at the end so the next group can
	 * load its own member columns.
	 */
	public String readGroupMembers(String key, String table, CustomFieldValue parentRow) throws ConversionException {
		String memberTable = getMemberTable(table, parentRow.get("MEMBERTYPE"));
		if (isNullOrEmpty(memberTable)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("<").append(memberTable).append("_ItemList>\r\n");
		CustomFieldValue row = context.newRow();
		copyValues(requestRow, row, false);
		// Builds "ParentKey = 'key'" with the key escaped, for the legacy where clause.
		String filter = getParentKeyColumn(table) + " = '" + escapeXml(key) + "'";
		loadColumns(getMemberTable(table, parentRow.get("MEMBERTYPE")));
		String columns = joinAll(",", valuesOf(subtotalColumnMap));
		if (!useLegacy) {
			filter = format("<equalto>\n<field>{0}</field>\n<value>{1}</value>\n</equalto>\n",
					new String[] { getParentKeyColumn(table).toUpperCase(), escapeXml(key) });
		}
		// The filter travels in the selectAll slot and the columns in the field list slot of
		// buildRequestMessage.
		row.set("data", buildRequestMessage("SELECT", memberTable, "", 1000, "", filter, columns));
		row.set("tablename", memberTable);
		row.set("pushedrows", "0");
		row.set("limit", "-1");
		context.setObject("columnsMap", subtotalColumnMap);
		for (CustomFieldValue result : context.execute(new XmlQueryHandler(), row)) {
			builder.append("  <").append(memberTable).append(">");
			for (String column : splitColumns(columns, true)) {
				String value = result.get(column);
				if (value == null) {
					value = "";
				}
				builder.append("<").append(column).append(">").append(escapeXml(value)).append("</").append(column).append(">");
			}
			builder.append("</").append(memberTable).append(">\r\n");
		}
		builder.append("</").append(memberTable).append("_ItemList>");
		subtotalColumnMap.clear();
		return builder.toString();
	}

	/**
	 * Reads a record's child entries with a SELECT on the entry table filtered by the parent key
	 * column. Missing values are written as "null" and then stripped, so "<AMOUNT>null</AMOUNT>"
	 * ends as "<AMOUNT></AMOUNT>"; a stored value of "null" is emptied the same way.
	 */
	public String readEntries(String key, String table) throws ConversionException {
		String entryTable = getEntryTable(table);
		String xml = "<" + entryTable + "_ItemList>\r\n";
		CustomFieldValue row = context.newRow();
		copyValues(requestRow, row, false);
		String filter = getParentKeyColumn(table) + " = '" + escapeXml(key) + "'";
		loadColumns(getEntryTable(table));
		String columns = joinAll(",", valuesOf(subtotalColumnMap));
		row.set("data", buildRequestMessage("SELECT", getEntryTable(table), "", 1000, "", filter, columns));
		row.set("tablename", getEntryTable(table));
		row.set("pushedrows", "0");
		row.set("limit", "-1");
		context.setObject("columnsMap", subtotalColumnMap);
		for (CustomFieldValue result : context.execute(new XmlQueryHandler(), row)) {
			String entryXml = "  <" + entryTable + ">";
			for (String column : splitColumns(columns, true)) {
				String value = result.get(column);
				if (value == null) {
					value = "null";
				}
				entryXml = entryXml + "<" + column + ">" + escapeXml(value) + "</" + column + ">";
			}
			String line = entryXml + "</" + entryTable + ">\r\n";
			xml = xml + line;
		}
		return replace(xml + "</" + entryTable + "_ItemList>", ">null</", "></");
	}

	/**
	 * Always reads the sales document subtotal table, filtered by the parent key of the given
	 * table, with columns from loadSubtotalColumns.
	 */
	public String readSubtotals(String key, String table) throws ConversionException {
		String subtotalTable = "Sodocumentsubtotals";
		String xml = "<" + subtotalTable + "_ItemList>\r\n";
		CustomFieldValue row = context.newRow();
		copyValues(requestRow, row, false);
		String filter = getParentKeyColumn(table) + " = '" + escapeXml(key) + "'";
		loadSubtotalColumns();
		String columns = joinAll(",", valuesOf(documentSubtotalColumnMap)).toUpperCase();
		row.set("data", buildRequestMessage("SELECT", subtotalTable, "", 1000, "", filter, columns));
		row.set("tablename", subtotalTable);
		row.set("pushedrows", "0");
		row.set("limit", "-1");
		context.setObject("columnsMap", documentSubtotalColumnMap);
		for (CustomFieldValue result : context.execute(new XmlQueryHandler(), row)) {
			String entryXml = "  <" + subtotalTable + ">";
			for (String column : splitColumns(columns, true)) {
				String value = result.get(column);
				if (value == null) {
					value = "null";
				}
				entryXml = entryXml + "<" + column + ">" + escapeXml(value) + "</" + column + ">";
			}
			String line = entryXml + "</" + subtotalTable + ">\r\n";
			xml = xml + line;
		}
		return xml + "</" + subtotalTable + "_ItemList>";
	}

	/**
	 * Splits a comma list into numbered adjbook elements, so "A,B" writes adjbook[0]=A and
	 * adjbook[1]=B; the whole path is lower-cased.
	 */
	private void addAdjBooks(XmlBuilder xml, String path, String books) throws ConversionException {
		String[] bookNames = split(books, ",");
		for (int i = 0; i < bookNames.length; i++) {
			xml.put(lowerCase(path + "/adjbook[" + i + "]/"), bookNames[i], false);
		}
	}

	/**
	 * Writes year, month and day as separate child elements under the given path.
	 */
	private void addDate(XmlBuilder xml, String path, SageDate date) throws ConversionException {
		xml.put(path + "/year", intToString(date.getYear()), false);
		xml.put(path + "/month", intToString(date.getMonth()), false);
		xml.put(path + "/day", intToString(date.getDay()), false);
	}

	/**
	 * Runs a LIST_COLUMNS request for the subtotal table once; later calls reuse the filled map.
	 */
	private void loadSubtotalColumns() throws ConversionException {
		if (documentSubtotalColumnMap.size() == 0) {
			CustomFieldValue row = context.newRow();
			copyValues(requestRow, row, false);
			row.set("tablename", "Sodocumentsubtotals");
			row.set("data", buildRequestForObject("LIST_COLUMNS", "Sodocumentsubtotals"));
			for (CustomFieldValue column : context.execute(new TableMetadataReader(), row)) {
				documentSubtotalColumnMap.put(column.get("other:internalname"), column.get("columnname").toLowerCase());
			}
		}
	}

	/**
	 * Returns the first key field, or the first field when none is a key.
	 */
	public FieldInfo getPrimaryKeyField() throws ConversionException {
		FieldInfo keyField = tableMeta.getFields()[0];
		for (FieldInfo field : tableMeta.getFields()) {
			if (field.isKey()) {
				keyField = field;
				break;
			}
		}
		return keyField;
	}

	/**
	 * Names the column of child rows that refers to the parent record; tables not listed return
	 * "".
	 */
	public String getParentKeyColumn(String table) {
		if (equalsIgnoreCase(table, "GLBATCH")) {
			return "Batchno";
		}
		if (equalsIgnoreCase(table, "TIMESHEET")) {
			return "Timesheetkey";
		}
		if (equalsIgnoreCase(table, "SODOCUMENT")) {
			return "DOCHDRID";
		}
		if (equalsIgnoreCase(table, "ALLOCATION")) {
			return "recordno";
		}
		if (equalsIgnoreCase(table, "APBILL")) {
			return "RecordKey";
		}
		if (equalsIgnoreCase(table, "GLBUDGETHEADER")) {
			return "BudgetKey";
		}
		if (equalsIgnoreCase(table, "GLACCTGRP")) {
			return "ParentKey";
		}
		if (equalsIgnoreCase(table, "")) {
			return "Paymentkey";
		}
		if (equalsIgnoreCase(table, "")) {
			return "Paymentkey";
		}
		if (equalsIgnoreCase(table, "APADJUSTMENT")) {
			return "Recordkey";
		}
		return "";
	}

	/**
	 * Only GLACCTGRP has member tables; the statistical member types share the tables of their
	 * plain counterparts, and unknown types return "".
	 */
	public String getMemberTable(String table, String memberType) {
		if (equalsIgnoreCase(table, "GLACCTGRP")) {
			if (equalsIgnoreCase(memberType, "Category") || equalsIgnoreCase(memberType, "Statistical Category")) {
				return "GLCOACATMEMBER";
			}
			if (equalsIgnoreCase(memberType, "Accounts") || equalsIgnoreCase(memberType, "Statistical Accounts")) {
				return "ACCTRANGE";
			}
			if (equalsIgnoreCase(memberType, "Computation")) {
				return "GLCOMPGRPMEMBER";
			}
			if (equalsIgnoreCase(memberType, "Groups")) {
				return "GLACCTGRPMEMBER";
			}
		}
		return "";
	}

	/**
	 * Legacy-only mappings are tried first, then those shared by both sets, and unknown tables
	 * return "". Example: BANKFEE maps to BANKFEEENTRY only in the legacy set; ARINVOICE maps to
	 * ARINVOICE in the legacy set and to ARINVOICEITEM otherwise.
	 */
	public String getEntryTable(String table) {
		if (useLegacy) {
			if (equalsIgnoreCase(table, "APRECURBILL")) {
				return "APRECURBILLENTRY";
			}
			if (equalsIgnoreCase(table, "ARADJUSTMENT")) {
				return "ARADJUSTMENTITEM";
			}
			if (equalsIgnoreCase(table, "ARRECURINVOICE")) {
				return "ARRECURINVOICEENTRY";
			}
			if (equalsIgnoreCase(table, "BANKFEE")) {
				return "BANKFEEENTRY";
			}
			if (equalsIgnoreCase(table, "CCTRANSACTION")) {
				return "CCTRANSACTIONENTRY";
			}
			if (equalsIgnoreCase(table, "CHARGEPAYOFF")) {
				return "CHARGEPAYOFFENTRY";
			}
			if (equalsIgnoreCase(table, "CREDITCARDFEE")) {
				return "CREDITCARDFEEENTRY";
			}
			if (equalsIgnoreCase(table, "DEPOSIT")) {
				return "DEPOSITENTRY";
			}
			if (equalsIgnoreCase(table, "FUNDSTRANSFER")) {
				return "FUNDSTRANSFERENTRY";
			}
			if (equalsIgnoreCase(table, "OTHERRECEIPTS")) {
				return "OTHERRECEIPTSENTRY";
			}
			if (equalsIgnoreCase(table, "PJESTIMATE")) {
				return "PJESTIMATEENTRY";
			}
			if (equalsIgnoreCase(table, "CONTRACTBILLINGSCHEDULE")) {
				return "CONTRACTBILLINGSCHEDULEENTRY";
			}
			if (equalsIgnoreCase(table, "GENINVOICEPREVIEW")) {
				return "GENINVOICEPREVIEWLINE";
			}
			if (equalsIgnoreCase(table, "EXPENSEADJUSTMENTS")) {
				return "EXPENSEADJUSTMENTSITEM";
			}
			if (equalsIgnoreCase(table, "INVDOCUMENT")) {
				return "INVDOCUMENTENTRY";
			}
			if (equalsIgnoreCase(table, "ARINVOICE")) {
				return "ARINVOICE";
			}
			if (equalsIgnoreCase(table, "")) {
				return "APPYMTDETAIL";
			}
			if (equalsIgnoreCase(table, "")) {
				return "";
			}
			if (equalsIgnoreCase(table, "APADJUSTMENT")) {
				return "APADJUSTMENTITEM";
			}
		}
		if (equalsIgnoreCase(table, "GLBATCH")) {
			return "GLENTRY";
		}
		if (equalsIgnoreCase(table, "TIMESHEET")) {
			return "TIMESHEETENTRY";
		}
		if (equalsIgnoreCase(table, "SODOCUMENT")) {
			return "SODOCUMENTENTRY";
		}
		if (equalsIgnoreCase(table, "PODOCUMENT")) {
			return "PODOCUMENTENTRY";
		}
		if (equalsIgnoreCase(table, "ALLOCATION")) {
			return "ALLOCATIONENTRY";
		}
		if (equalsIgnoreCase(table, "APBILL")) {
			return "APBILLITEM";
		}
		if (equalsIgnoreCase(table, "ARINVOICE")) {
			return "ARINVOICEITEM";
		}
		if (equalsIgnoreCase(table, "GLBUDGETHEADER")) {
			return "GLBUDGETITEM";
		}
		if (equalsIgnoreCase(table, "VENDOR")) {
			return "VENDORBANKFILEDETAIL";
		}
		if (equalsIgnoreCase(table, "")) {
			return "ARPYMTENTRY";
		}
		if (equalsIgnoreCase(table, "")) {
			return "APPYMTDETAIL";
		}
		if (equalsIgnoreCase(table, "PJESTIMATE")) {
			return "PJESTIMATEENTRY";
		}
		if (equalsIgnoreCase(table, "APADJUSTMENT")) {
			return "APADJUSTMENTITEM";
		}
		if (equalsIgnoreCase(table, "ARADVANCE")) {
			return "ARADVANCEITEM";
		}
		return "";
	}

	/**
	 * Sends a LIST_COLUMNS request for the table once and caches internal name to lower-case
	 * column name; while the map holds entries no new request is made, whatever table is asked
	 * for.
	 */
	public void loadColumns(String table) throws ConversionException {
		if (subtotalColumnMap.size() == 0) {
			CustomFieldValue row = context.newRow();
			copyValues(requestRow, row, false);
			row.set("tablename", table);
			row.set("data", buildRequestForObject("LIST_COLUMNS", table));
			for (CustomFieldValue column : context.execute(new TableMetadataReader(), row)) {
				subtotalColumnMap.put(column.get("other:internalname"), column.get("columnname").toLowerCase());
			}
		}
	}

	/**
	 * Wraps each group of bulk operations in its own request document, so a group of up to 100
	 * functions travels together. Each function's control id is mapped to its record key, and
	 * authentication is built before control so fallback sender credentials reach the control
	 * block.
	 */
	protected Vector<String> buildBulkRequests(String tempTable) throws ConversionException {
		Vector<String> requests = new Vector<>();
		Vector<List<Operation>> groups = buildBulkOperations(tempTable);
		for (int i = 0; i < groups.size(); i++) {
			StringBuilder builder = new StringBuilder();
			List<Operation> group = groups.get(i);
			for (int j = 0; j < group.size(); j++) {
				Operation operation = group.get(j);
				builder.append(format("      <function controlid=\"{0}\">\r\n{1}      </function>\r\n",
						new String[] { operation.getControlId(), operation.getContent() }));
				if (!isNullOrEmpty(operation.getKey())) {
					controlKeys.put(operation.getControlId(), operation.getKey());
				}
			}
			String authenticationXml = buildAuthentication();
			String controlXml = buildControl();
			String contentXml = format("    <content>\r\n      {0}    </content>\r\n", new String[] { builder.toString() });
			requests.add(format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<request>\r\n{0}  <operation>\r\n{1}{2}  </operation>\r\n</request>",
					new String[] { controlXml, authenticationXml, contentXml }));
		}
		return requests;
	}

	/**
	 * Returns nothing when the statement kind is unknown or no temporary table is named. Deletes
	 * produce one function per row, with AR and AP term deletes each in their own group and
	 * generic deletes grouped by 100. Other statements read every row and group them through
	 * buildRequestGroups.
	 */
	private Vector<List<Operation>> buildBulkOperations(String tempTable) throws ConversionException {
		String pending = "";
		Vector<List<Operation>> vector = new Vector<>();
		if (statementType != QueryMode.UNKNOWN && !isNullOrEmpty(tempTable)) {
			String action = operationName();
			// Write checks run before the temporary table is opened.
			validateWriteOperation(statementType.toString());
			int batchSize = 100;
			String table = this.objectName;
			new XmlBuilder().setFormatted(false);
			session = ((ConnectionSettings) connection).getSession();
			try {
				resultSet = session.openTable(TableReference.parse(tempTable).getName());
			} catch (Exception e) {
				throw ErrorFactory.wrap((Throwable) e);
			}
			ColumnMapping mapping = new ColumnMapping(resultSet, this.query, connection, tableMeta, true);
			if (resultSet.getRowCount() > 0) {
				if (action.equals("delete")) {
					int count = 0;
					// Finds the source column flagged as delete key; a table without one raises an
					// error before any row is read.
					int keyIndex = findDeleteKeyIndex(mapping);
					List<Operation> list = new ArrayList<>();
					StringBuilder builder = new StringBuilder();
					while (resultSet.next()) {
						String key = resultSet.getString(keyIndex);
						if (equalsIgnoreCase(this.objectName, "ARTerm")) {
							builder.append(formatSingle("<delete_arterm name=\"{0}\"></delete_arterm>", key));
							list.add(new Operation(buildUniqueKey(builder.toString()), builder.toString(), key));
							vector.add(list);
							list = new ArrayList<>();
						} else if (equalsIgnoreCase(this.objectName, "APTerm")) {
							builder.append(formatSingle("<delete_apterm name=\"{0}\"></delete_apterm>", key));
							list.add(new Operation(buildUniqueKey(builder.toString()), builder.toString(), key));
							vector.add(list);
							list = new ArrayList<>();
						} else {
							builder.append("<").append(action).append(">");
							builder.append("<object>").append(table).append("</object>");
							builder.append("<keys>");
							builder.append(key);
							builder.append("</keys>");
							builder.append("</").append(action).append(">");
							list.add(new Operation(buildUniqueKey(builder.toString()), builder.toString(), key));
							if (++count == batchSize) {
								vector.add(list);
								list = new ArrayList<>();
							}
						}
						// The builder is reset after each row so the next function starts empty.
						builder.setLength(0);
					}
					if (list.size() != 0) {
						vector.add(list);
					}
				} else {
					CustomFieldValue[] rows = readBulkRows(mapping);
					if (equalsIgnoreCase(this.objectName, "GLBatch")) {
						// The mapping is rebuilt from the query after reading, because
						// readBulkRows can add an ItemAggregate column to the statement through
						// setItemAggregate.
						mapping = new ColumnMapping(resultSet, this.query, connection, tableMeta, true);
					}
					vector = buildGroupedRequestsFor(mapping.lowerCaseNames, rows, action);
				}
			}
		}
		return vector;
	}

	/**
	 * Writes each result row to the session with the id column, plus the delete key column when it
	 * has a different name. Each row gets Success from status "success", an error code and message
	 * (desc1, else desc2) and an id that falls back to the delete key.
	 */
	protected void writeResults(Vector<CustomFieldValue> rows) throws ConversionException {
		int columnCount = 1;
		if (session == null) {
			session = ((ConnectionSettings) connection).getSession();
		}
		if (!idColumnName.equals(deleteKeyColumn)) {
			columnCount++;
		}
		FieldInfo[] columns = new FieldInfo[columnCount];
		columns[0] = new FieldInfo(idColumnName, 12, 255);
		if (columnCount == 2) {
			columns[1] = new FieldInfo(deleteKeyColumn, 12, 255);
		}
		for (CustomFieldValue row : rows) {
			((EditableRow) row).setEditable(true);
			String id = row.get(idColumnName);
			String deleteKey = row.get(deleteKeyColumn);
			boolean success = equalsIgnoreCase("success", row.get("status"));
			row.set("Success", success ? "True" : "False");
			row.set("ErrorStatusCode", row.get("resulterror:code"));
			if (!isNullOrEmpty(row.get("resulterror:desc1"))) {
				row.set("ErrorMessage", row.get("resulterror:desc1"));
			} else {
				row.set("ErrorMessage", row.get("resulterror:desc2"));
			}
			row.set("ErrorDescription", "");
			if (success) {
				row.set("ErrorDescription", "");
			} else {
				row.set("ErrorDescription", row.get("resulterror:code"));
			}
			if (!isNullOrEmpty(id)) {
				row.set(idColumnName, id);
			} else if (!isNullOrEmpty(deleteKey)) {
				row.set(idColumnName, deleteKey);
			}
			if (!isNullOrEmpty(deleteKey)) {
				row.set(deleteKeyColumn, deleteKey);
			}
		}
		try {
			ConfigParser.writeRows(columns, session, rows);
			return;
		} catch (Exception e) {
			throw ErrorFactory.wrap((Throwable) e);
		}
	}

	/**
	 * Builds a failed result row carrying the error's code and message, plus the given column
	 * value so the failure can be tied to its record.
	 */
	private CustomFieldValue buildErrorRow(ConversionException error, String column, String value) throws ConversionException {
		CustomFieldValue row = context.newRow();
		row.set("Success", "False");
		row.set("resulterror:code", ErrorFactory.getErrorCode(error));
		row.set("resulterror:desc1", errorMessage(error));
		row.set("ErrorDescription", "");
		row.set(column, value);
		return row;
	}

	/**
	 * Queues the error row and writes the pending rows to the session straight away.
	 */
	public void addErrorRow(ConversionException error, String column, String value) throws ConversionException {
		pendingRows.add(buildErrorRow(error, column, value));
		writeResults(pendingRows);
	}

	protected void flushResults() throws ConversionException {
		CustomFieldValue output = context.getOutputRow();
		output.remove("*");
		output.set("@affectedrows", pendingRows.size() + "");
		context.flushRow();
		for (CustomFieldValue row : pendingRows) {
			RowWriter.copy(row, context.getOutputRow());
			context.flushRow();
		}
	}

	/**
	 * Returns the result set index of the first mapped column whose metadata has other:isDeleteKey
	 * true.
	 */
	private int findDeleteKeyIndex(ColumnMapping mapping) throws ConversionException {
		for (int i = 0; i < mapping.fieldNames.length; i++) {
			String column = mapping.fieldNames[i];
			if (parseBoolean(ConfigParser.findField(mapping.fields[i].getName(), tableMeta).getAttribute("other:isDeleteKey"), false)) {
				return resultSet.getColumnIndex(column);
			}
		}
		throw ErrorFactory.create(new ErrorBuilder("Valid delete key not found for bulk DELETE statement"));
	}

	/**
	 * With caseSensitive false a match ignoring case is accepted; an exact match is accepted
	 * either way. Returns the first index, or -1. Example: "sodocument" is found at index 0 of
	 * documentTables when caseSensitive is false.
	 */
	private static int indexOfName(String[] names, String name, boolean caseSensitive) {
		for (int i = 0; i < names.length; i++) {
			if (!caseSensitive && name.equalsIgnoreCase(names[i])) {
				return i;
			}
			if (name.equals(names[i])) {
				return i;
			}
		}
		return -1;
	}

	/** The temporary table the statement's rows come from (a bulk statement), or "" for one row. */
	protected String getStatementObject() {
		// A missing query gives "" as well, so callers treat it as a single-row statement.
		String table = this.query == null ? null : this.query.getStatement().getBulkSource();
		return table == null ? "" : table;
	}

	/**
	 * Checks the select source, then the insert target, then the update target, and returns null
	 * when none is present.
	 */
	protected String getTargetTable() {
		String table = null;
		if (this.query.getSelectClause() != null && this.query.getSelectClause().getSource() != null) {
			table = this.query.getSelectClause().getSource().getTableName();
		} else if (this.query.getInsertClause() != null && this.query.getInsertClause().getTarget() != null) {
			table = this.query.getInsertClause().getTarget().getTableName();
		} else if (this.query.getUpdateClause() != null && this.query.getUpdateClause().getTarget() != null) {
			table = this.query.getUpdateClause().getTarget().getTableName();
		}
		return table;
	}

	/**
	 * Scans every field, so the last key field and the last delete key field win.
	 */
	protected void loadKeyColumns(FieldList fields) throws ConversionException {
		if (fields != null) {
			for (FieldInfo field : fields.getFields()) {
				if (field.isKey()) {
					idColumnName = field.getName();
				}
				if (parseBoolean(field.getAttribute("other:isDeleteKey"), false)) {
					deleteKeyColumn = field.getName();
				}
			}
		}
	}

	public String getKeyColumn(FieldList fields) throws ConversionException {
		return findKeyColumn(fields, false);
	}

	/**
	 * Returns the first field flagged other:isGetDeleteKey, or "" when none is.
	 */
	public String getDeletedKeyColumn(FieldList fields) throws ConversionException {
		String column = "";
		for (int i = 0; i < fields.getFieldCount(); i++) {
			if (parseBoolean(fields.getFieldAttribute(i, "other:isGetDeleteKey"), false)) {
				return fields.getFieldName(i);
			}
		}
		return column;
	}

	/**
	 * Without preferDeleteKey this returns the last key field. With it, the first key field that
	 * is also a delete key is returned at once, else the last key field. Example: keys RECORDNO
	 * then VENDORID give "VENDORID" when preferDeleteKey is false.
	 */
	public String findKeyColumn(FieldList fields, boolean preferDeleteKey) throws ConversionException {
		String column = "";
		for (int i = 0; i < fields.getFieldCount(); i++) {
			if (fields.isKeyField(i)) {
				column = fields.getFieldName(i);
				if (preferDeleteKey && parseBoolean(fields.getFieldAttribute(i, "other:isDeleteKey"), false)) {
					return column;
				}
			}
		}
		return column;
	}

	/**
	 * Every column not in the standard invoice list becomes a customfield element with its name
	 * and escaped value.
	 */
	private String buildCustomFields(String[] columnNames, CustomFieldValue row) throws ConversionException {
		String[] standardFields = { "customerid", "datecreated", "dateposted", "datedue", "termname", "batchkey", "action",
				"invoiceno", "ponumber", "description", "externalid", "billto", "shipto", "basecurr", "currency",
				"exchratedate", "exchratetype", "taxsolutionid", "nogl", "supdocid", "customfields", "itemaggregate" };
		String[] knownFields = new String[standardFields.length];
		for (int i = 0; i < standardFields.length; i++) {
			knownFields[i] = standardFields[i];
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < columnNames.length; i++) {
			if (!contains(knownFields, columnNames[i])) {
				builder.append(format("<customfield><customfieldname>{0}</customfieldname><customfieldvalue>{1}</customfieldvalue></customfield>",
						new String[] { columnNames[i] + "", escapeXml(row.get(columnNames[i])) }));
			}
		}
		return builder.toString();
	}

	//Orders the invoice columns as the API expects them; unknown columns become custom fields.
	private String[] buildColumnsRequest(String[] columnNames) {
		String[] orderedFields = { "recordno", "customerid", "datecreated", "dateposted", "datedue", "termname", "batchkey",
				"action", "invoiceno", "ponumber", "description", "externalid", "billto", "shipto", "basecurr",
				"currency", "exchratedate", "exchratetype", "taxsolutionid", "nogl", "supdocid", "customfields",
				"itemaggregate" };
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < columnNames.length; i++) {
			columnNames[i] = mapColumnName(columnNames[i], this.objectName).toLowerCase();
		}
		int index = 0;
		HashMap<String, Integer> positions = new HashMap<>();
		for (int i = 0; i < columnNames.length; i++) {
			for (int j = 0; j < orderedFields.length; j++) {
				if (orderedFields[j].equals(columnNames[i])) {
					int position = j;
					positions.put(orderedFields[position], position);
					list.add(orderedFields[position]);
					break;
				}
			}
		}
		for (int i = 0; i < columnNames.length; i++) {
			if (!list.contains(columnNames[i])) {
				list.add("customfields");
				// customfields sits two places before the end of orderedFields.
				positions.put("customfields", orderedFields.length - 2);
				break;
			}
		}
		int[] indexes = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			if (positions.get(list.get(i)) != null) {
				indexes[i] = positions.get(list.get(i));
			}
		}
		sortIndexes(indexes);
		String[] result = new String[positions.size()];
		for (int i = 0; i < indexes.length; i++) {
			result[i] = orderedFields[indexes[i]];
		}
		return result;
	}

	/**
	 * Sorts the positions in ascending order in place with an insertion sort.
	 */
	private void sortIndexes(int[] indexes) {
		int length = indexes.length;
		for (int i = 1; i < length; i++) {
			int current = indexes[i];
			int j;
			for (j = i - 1; j >= 0 && indexes[j] > current; j--) {
				indexes[j + 1] = indexes[j];
			}
			indexes[j + 1] = current;
		}
	}

	/**
	 * Builds the create_gltransaction body: columns are renamed, ordered by the fixed position map
	 * through ColumnOrderComparator, date columns become year/month/day children, and
	 * ItemAggregate becomes the gltransactionentries list. Values are looked up under the mapped
	 * names, which is where buildBulkRowsFromUpdates stored them.
	 */
	private String buildGlTransaction(CustomFieldValue[] rows, String[] columnNames) throws ConversionException {
		XmlBuilder xml = new XmlBuilder();
		HashMap<String, Integer> order = new HashMap<>();
		order.put("journalid", 1);
		order.put("datecreated", 2);
		order.put("reversedate", 3);
		order.put("description", 4);
		order.put("referenceno", 5);
		order.put("sourceentity", 6);
		order.put("customfields", 7);
		order.put("itemaggregate", 8);
		ColumnOrderComparator comparator = new ColumnOrderComparator(order);
		String[] mappedColumns = new String[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			mappedColumns[i] = mapColumnName(columnNames[i], this.objectName);
		}
		sortArray(mappedColumns, comparator);
		xml.setFormatted(false);
		for (int i = 0; i < rows.length; i++) {
			String basePath = "create_gltransaction[0]/";
			for (int j = 0; j < mappedColumns.length; j++) {
				String column = mapColumnName(mappedColumns[j], this.objectName);
				String value = rows[i].get(mapColumnName(mappedColumns[j], this.objectName));
				if (arrayContains(IntacctRequestBuilder.dateFields, column, true)) {
					SageDate date = parseDate(value, (SageDate) null);
					value = date == null ? null
							: format("\r\n    <year>{0}</year>\r\n    <month>{1}</month>\r\n    <day>{2}</day>\r\n",
							new String[] { date.getYear() + "", date.getMonth() + "", date.getDay() + "" });
				}
				if (column.equalsIgnoreCase("ItemAggregate")) {
					xml.put(basePath + "gltransactionentries", value, false);
				} else {
					xml.put(basePath + column.toLowerCase(), value, false);
				}
			}
		}
		return xml.toString();
	}

	/**
	 * Grouped build without a separate list of request columns.
	 */
	private Vector<List<Operation>> buildGroupedRequestsFor(String[] columnNames, CustomFieldValue[] rows, String action) throws ConversionException {
		return buildRequestGroups(columnNames, null, rows, action);
	}

	/**
	 * Writes name, description and parentfolder, when present among the columns, under
	 * create_supdocfolder[0] (for a create) using each field's other:mappedname, with values
	 * escaped.
	 */
	private String buildSupdocFolder(String[] columnNames, CustomFieldValue[] rows, String action) throws ConversionException {
		XmlBuilder xml = new XmlBuilder();
		xml.setFormatted(false);
		int index = 0;
		String[] folderFields = { "name", "description", "parentfolder" };
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < folderFields.length; j++) {
				if (contains(columnNames, folderFields[j])) {
					FieldInfo field = tableMeta.getFieldByName(folderFields[j]);
					String path = buildObjectPath(action, 2) + "[" + index + "]/";
					String value = rows[i].get(field.getName());
					xml.put(path + field.getAttribute("other:mappedname"), value, true);
				}
			}
		}
		return xml.toString();
	}

	/**
	 * Turns rows into operations. For each row it checks required columns, resolves each column's
	 * metadata, formats values by type, and writes them at paths that depend on the object type.
	 * Aggregates are written after the scalar fields. An operation gets a hash control id and the
	 * row's id value. Groups close at 100 operations, at the last row, or after every invoice row.
	 */
	private Vector<List<Operation>> buildRequestGroups(String[] columnNames, String[] requestColumns, CustomFieldValue[] rows, String action)
			throws ConversionException {
		int objectType = getObjectType(objectName);
		boolean isInvoice = objectType == 2;
		boolean isHeader = objectType == 1;
		boolean isVendorGroup = objectType == 3;
		boolean hasObjectType = objectType != 0;
		Vector<List<Operation>> vector = new Vector<>();
		List<Operation> list = new ArrayList<>();
		int count = 0;
		XmlBuilder xml = new XmlBuilder();
		xml.setFormatted(false);
		String pending = "";
		for (int r = 0; r < rows.length; r++) {
			String rowPending = "";
			String[] aggregate = new String[0];
			if (isVendorGroup) {
				// Vendor groups with GroupType ALL, or none, need both MemberFilters and
				// SortField.
				if (!hasRequiredMemberColumns(rows[r])) {
					throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().category(ErrorCategory.SQL).code(393218)
							.message(format("Columns 'MemberFilters', 'SortField' are required to insert to table '{0}'.",
							new String[] { objectName })).build());
				}
			} else if (equalsIgnoreCase(objectName, "Transactionruledetail") && statementType == QueryMode.INSERT
					&& rows[r].get("Itemglgroupkey") == null) {
				// Inserts into Transactionruledetail require an Itemglgroupkey value.
				throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.SQL, 393218,
						format("Inserts into '{0}' require {1}.", new String[] { objectName, "Itemglgroupkey" })));
			}
			for (int c = 0; c < columnNames.length; c++) {
				boolean escape = true;
				String columnName;
				// Legacy column names are mapped to API element names; the newer set uses them
				// unchanged.
				if (useLegacy) {
					columnName = mapColumnName(columnNames[c], objectName);
				} else {
					columnName = columnNames[c];
				}
				if (equalsIgnoreCase("", objectName)) {
					columnName = mapColumnName(columnNames[c], objectName);
				}
				FieldInfo field;
				// Columns without metadata on typed objects get a placeholder field so they are
				// still written.
				if (!tableMeta.hasField(columnName) && hasObjectType) {
					field = new FieldInfo(columnName, "");
				} else {
					field = tableMeta.getFieldByName(columnName);
				}
				String fieldName = field.getName();
				boolean isKey = field.isKey();
				// A legacy invoice sends its key as an attribute of the object element rather than
				// as a child.
				if (isKey && useLegacy && isInvoice) {
					String keyValue = rows[r].get(fieldName);
					xml.set(buildObjectPath(action, objectType) + "@key", keyValue);
				} else {
					String basePath = buildObjectPath(action, objectType) + "[0]/";
					String value = rows[r].get(fieldName);
					// The value is looked up under the resolved field name, then under the
					// original column name.
					if (isNullOrEmpty(value)) {
						value = rows[r].get(columnNames[c]);
					}
					boolean handled = false;
					int sqlType = field.getSqlType();
					// Values of type code 16 are lower-cased, so "TRUE" is sent as "true".
					if (sqlType == 16) {
						value = lowerCase(value);
					} else if (hasObjectType && !isVendorGroup) {
						if (equalsIgnoreCase(fieldName, itemAggregateName)) {
							// Writing a child list needs IncludeDetailAggregate; without it an
							// error is raised.
							if (!parseBoolean(connection.getProperty("IncludeDetailAggregate"), false)) {
								throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE,
										"The IncludeDetailAggregate connection property must be set to true");
							}
							String openTag = "";
							String closeTag = "";
							String listName = "";
							String unusedTag = "";
							// For account groups the list element is chosen by which member list
							// tag the value contains, such as ACCTRANGE_ItemList giving
							// GLACCTRANGES.
							if (equalsIgnoreCase(objectName, "GLACCTGRP")) {
								if (containsText(value, "ACCTRANGE_ItemList", true)) {
									String memberTable = getMemberTable(objectName, "Accounts");
									openTag = "<" + memberTable + "_ItemList>";
									closeTag = "</" + memberTable + "_ItemList>";
									listName = "GLACCTRANGES";
								} else if (containsText(value, "GLCOACATMEMBER_ItemList", true)) {
									String memberTable = getMemberTable(objectName, "Category");
									openTag = "<" + memberTable + "_ItemList>";
									closeTag = "</" + memberTable + "_ItemList>";
									listName = "GLCATGRPS";
								} else if (containsText(value, "GLACCTGRPMEMBER_ItemList", true)) {
									String memberTable = getMemberTable(objectName, "Groups");
									openTag = "<" + memberTable + "_ItemList>";
									closeTag = "</" + memberTable + "_ItemList>";
									listName = "GLACCTGRPS";
								} else if (containsText(value, "GLCOMPGRPMEMBER_ItemList", true)) {
									String memberTable = getMemberTable(objectName, "Computation");
									openTag = "<" + memberTable + "_ItemList>";
									closeTag = "</" + memberTable + "_ItemList>";
									listName = "GLCOMPGRPS";
								}
							} else {
								openTag = "<" + getEntryTable(objectName) + "_ItemList>";
								closeTag = "</" + getEntryTable(objectName) + "_ItemList>";
							}
							handled = true;
							if (startsWith(value, openTag, true)) {
								value = value.substring(openTag.length(), value.length() - openTag.length() - 1);
							}
							if (endsWith(value, closeTag, true)) {
								value = value.substring(0, value.length() - closeTag.length() - 1);
							}
							// Other tables name the list element through KeyHelper from the
							// lower-case object name.
							if (!equalsIgnoreCase(objectName, "GLACCTGRP")) {
								if (equalsIgnoreCase(objectName, "")) {
									listName = KeyHelper.getEntryName(objectName.toLowerCase(), true);
								} else {
									listName = KeyHelper.getEntryName(objectName.toLowerCase(), useLegacy);
								}
							}
							aggregate = new String[] { basePath + (isNullOrEmpty(listName) ? fieldName : listName), value };
						} else if (isInvoice) {
							// Invoices can only be written in the legacy set.
							if (!useLegacy) {
								throw ErrorFactory.create(393220, ErrorCategory.SQL,
										format("The operation is not supported for table [{0}] in the API. Set UseLegacy to true.",
										new String[] { objectName }));
							}
							if (!arrayContains(IntacctRequestBuilder.dateFields, fieldName, true) && sqlType != 91 && sqlType != 93) {
								// AR invoice customfields are rebuilt from all request columns;
								// billto becomes a contactname child; the subtotal aggregate
								// becomes the subtotal list.
								if (equalsIgnoreCase(fieldName, "customfields") && equalsIgnoreCase(objectName, "arinvoice")) {
									handled = true;
									aggregate = new String[] { basePath + "customfields", buildCustomFields(requestColumns, rows[r]) };
									xml.put(aggregate[0], aggregate[1], false);
								} else if (equalsIgnoreCase(fieldName, "billto")) {
									handled = true;
									String contactXml = "<contactname>" + escapeXml(value) + "</contactname>";
									aggregate = new String[] { basePath + "billto", contactXml };
									xml.put(aggregate[0], aggregate[1], false);
								} else if (equalsIgnoreCase(fieldName, subtotalAggregateName.toLowerCase())) {
									String openTag = "<Sodocumentsubtotals_ItemList>";
									String closeTag = "</Sodocumentsubtotals_ItemList>";
									handled = true;
									if (value.toLowerCase().startsWith(openTag.toLowerCase())) {
										value = value.substring(openTag.length(), value.length() - openTag.length() - 1);
									}
									if (value.toLowerCase().endsWith(closeTag.toLowerCase())) {
										value = value.substring(0, value.length() - closeTag.length() - 1);
									}
									String listName = KeyHelper.getSubtotalAggregateName(objectName.toLowerCase());
									aggregate = new String[] { basePath + (isNullOrEmpty(listName) ? fieldName : listName), value };
								}
							} else {
								// Invoice dates become year/month/day children and are written
								// unescaped so the child tags stay intact.
								SageDate date = parseDate(value, (SageDate) null);
								value = date == null ? null
										: format("\r\n    <year>{0}</year>\r\n    <month>{1}</month>\r\n    <day>{2}</day>\r\n",
										new String[] { date.getYear() + "", date.getMonth() + "", date.getDay() + "" });
								escape = false;
							}
						}
					} else if (isVendorGroup && equalsIgnoreCase(fieldName, "MemberFilters")) {
						addMemberFilters(xml, value, basePath);
						continue;
					}
					if (sqlType == 93) {
						SageDate date = parseDate(value, (SageDate) null);
						value = date == null ? null : date.format("");
					}
					// Type code 91 values are written as yyyy-MM-dd in the legacy set and
					// MM/dd/yyyy in the newer one.
					if (sqlType == 91) {
						SageDate date = parseDate(value, (SageDate) null);
						if (useLegacy) {
							value = date == null ? null : date.format("yyyy-MM-dd");
						} else {
							value = date == null ? null : date.format("MM/dd/yyyy");
						}
					}
					if (!handled) {
						String path;
						if (isInvoice) {
							// Invoice paths turn "." and "_" into path separators and lower-case
							// the result, so SHIPTO_CONTACTNAME is written at shipto/contactname.
							path = basePath + replaceText(replaceText(isKey ? getInternalName(field) : fieldName, ".", "/"), "_", "/").toLowerCase();
						} else if (isHeader) {
							// Header paths use the internal name as is for keys, and otherwise
							// replace "." with "/" and lower-case it.
							path = basePath + (isKey ? getInternalName(field) : replaceText(getInternalName(field), ".", "/").toLowerCase());
						} else {
							path = basePath + replaceText(getRequestColumnName(field, getStatementType()), ".", "/");
						}
						xml.put(path, value, escape);
					}
				}
			}
			if (aggregate.length > 0) {
				xml.put(aggregate[0], aggregate[1], false);
			}
			String keyValue = null;
			if (!isNullOrEmpty(idColumnName)) {
				keyValue = rows[r].get(idColumnName);
			}
			list.add(new Operation(buildUniqueKey(xml.toString()), xml.toString(), keyValue));
			// A group closes at 100 operations or at the last row, and an invoice closes it after
			// every row.
			if (++count == 100 || r + 1 == rows.length || isInvoice) {
				vector.add(list);
				list = new ArrayList<>();
				count = 0;
			}
			// Cleared so that each row's operation contains only its own XML.
			xml.clear();
		}
		return vector;
	}

	/**
	 * Reads /filter/MEMBERFILTERS[n] from the value with n counting from 1, and copies each
	 * element's children to MEMBERFILTERS[n-1] under the object element. Example: the first source
	 * filter goes to MEMBERFILTERS[0]. Reading stops at the first missing index.
	 */
	private void addMemberFilters(XmlBuilder xml, String filterXml, String basePath) throws ConversionException {
		XmlReader reader = new XmlReader();
		reader.setInput(filterXml);
		reader.setIgnoreWhitespace(true);
		reader.setIgnoreNamespaces(true);
		reader.parse();
		int index = 1;
		String pathTemplate = "/filter/MEMBERFILTERS[{0}]";
		String parentPath = basePath.substring(0, basePath.length() - 1);
		String readPath = formatSingle(pathTemplate, intToString(index));
		String writePath = formatSingle("/MEMBERFILTERS[{0}]", intToString(0));
		while (reader.hasPath(readPath)) {
			reader.selectPath(readPath);
			for (int i = 0; i < reader.getChildCount(); i++) {
				xml.set(parentPath + writePath + "/" + reader.getChildName(i), reader.getChildValue(i));
			}
			index++;
			readPath = formatSingle(pathTemplate, intToString(index));
			writePath = formatSingle("/MEMBERFILTERS[{0}]", intToString(index - 1));
		}
	}

	/**
	 * GroupType missing counts as ALL; only ALL requires both MemberFilters and SortField to be
	 * non-null, and other group types always pass.
	 */
	private boolean hasRequiredMemberColumns(CustomFieldValue row) throws ConversionException {
		boolean valid = true;
		if (equalsIgnoreCase(coalesce(row.get("GroupType"), "ALL"), "ALL")) {
			valid = row.get("MemberFilters") != null && row.get("SortField") != null;
		}
		return valid;
	}

	/**
	 * Maps the statement kind to the API verb prefix: INSERT to create, UPDATE to update, DELETE
	 * to delete; any other kind gives "".
	 */
	public String operationName() {
		String action = "";
		if (statementType != QueryMode.UNKNOWN) {
			if (statementType == QueryMode.INSERT) {
				action = "create";
			} else if (statementType == QueryMode.UPDATE) {
				action = "update";
			} else if (statementType == QueryMode.DELETE) {
				action = "delete";
			}
		}
		return action;
	}

	/**
	 * Type 1 gives "action/UPPERNAME", type 2 gives "action_" plus the API alias, and other types
	 * give "action/objectName". Example: create with ARINVOICE and type 2 gives "create_invoice".
	 */
	public String buildObjectPath(String action, int objectType) {
		String unused = "";
		String suffix;
		switch (objectType) {
			case 1:
				suffix = "/" + objectName.toUpperCase();
				break;
			case 2:
				suffix = "_" + getApiObjectName(objectName.toLowerCase());
				break;
			default:
				suffix = "/" + objectName;
				break;
		}
		return action + suffix;
	}

	/**
	 * Returns null for client-side fields and otherwise the internal name, falling back to the
	 * field name. For INSERT and UPDATE a name with "#" is cut at its last "#" after capitalising
	 * the first letter, so "vendorid#1" becomes "Vendorid"; names without "#" are returned
	 * unchanged.
	 */
	public static String getRequestColumnName(FieldInfo field, QueryMode mode) {
		String name = "";
		if (field != null) {
			name = field.getAttribute("other:internalname");
			try {
				if (toBoolean(field.getAttribute("other:clientside"), false)) {
					return null;
				}
			} catch (ConversionException ex) {}
			if (isNullOrEmpty(name)) {
				name = field.getName();
			}
		}
		if (mode == QueryMode.INSERT || mode == QueryMode.UPDATE) {
			String capitalized = name.substring(0, 1).toUpperCase() + name.substring(1);
			int lastIndexOf = capitalized.lastIndexOf("#");
			if (lastIndexOf > -1) {
				name = capitalized.substring(0, lastIndexOf);
			}
		}
		return name;
	}

	/**
	 * Like getRequestColumnName without the INSERT/UPDATE "#" handling.
	 */
	public static String getInternalName(FieldInfo field) {
		String name = "";
		if (field != null) {
			name = field.getAttribute("other:internalname");
			try {
				if (toBoolean(field.getAttribute("other:clientside"), false)) {
					return null;
				}
			} catch (ConversionException ex) {}
			if (isNullOrEmpty(name)) {
				name = field.getName();
			}
		}
		return name;
	}

	/**
	 * Returns the column name unchanged when no metadata field matches it.
	 */
	public static String resolveInternalName(String column, FieldList fields) throws ConversionException {
		String name = column;
		FieldInfo field = ConfigParser.findField(column, fields);
		if (field != null) {
			name = getInternalName(field);
		}
		return name;
	}

	/**
	 * Reads every temporary-table row into a new row keyed by lower-case source column names, with
	 * ">null</" placeholders emptied. For a GLBatch UPDATE, ItemAggregate values are stripped of
	 * their list tags and collected, and on the key column the existing entries are read when
	 * includeGlEntries is set and prepended. The aggregate column must come before the key column
	 * for new entries to be included.
	 */
	protected CustomFieldValue[] readBulkRows(ColumnMapping mapping) throws ConversionException {
		int rowCount = resultSet.getRowCount();
		CustomFieldValue[] rows = new CustomFieldValue[rowCount];
		String[] targetColumns = mapping.lowerCaseNames;
		String[] sourceColumns = mapping.fieldNames;
		for (int i = 0; i < rowCount; i++) {
			resultSet.next();
			rows[i] = context.newRow();
			int index = 0;
			String entries = "";
			for (String source : sourceColumns) {
				String target = targetColumns[index];
				String value = resultSet.getString(resultSet.getColumnIndex(source));
				if (equalsIgnoreCase(objectName, "GLBatch")) {
					if (equalsIgnoreCase(target, itemAggregateName) && statementType == QueryMode.UPDATE) {
						String items = value.replace("<GLENTRY_ItemList>", "").replace("</GLENTRY_ItemList>", "");
						if (!isNullOrEmpty(entries)) {
							entries = entries + items;
						} else {
							entries = items;
						}
						rows[i].set(itemAggregateName, entries);
						index++;
						continue;
					}
					if (tableMeta.hasField(target) && tableMeta.getFieldByName(target).isKey() && statementType == QueryMode.UPDATE) {
						if (includeGlEntries) {
							String existing = readEntryList(value, objectName).replace("<GLENTRY_ItemList>", "").replace("</GLENTRY_ItemList>", "");
							String added = entries.replace("<GLENTRY_ItemList>", "").replace("</GLENTRY_ItemList>", "");
							entries = existing + added;
						}
						// The merged entries are also added to the statement through
						// setItemAggregate.
						entries = clearNullValues(entries);
						setItemAggregate(entries);
						rows[i].set(itemAggregateName, entries);
					}
				}
				String cleaned = replace(value, ">null</", "></");
				rows[i].set(source.toLowerCase(), cleaned);
				index++;
			}
		}
		return rows;
	}

	/**
	 * Builds the single row from the statement's column values. NULL values become "" under the
	 * raw column name. Values of type code 91 are written as MM/dd/yyyy under the mapped name. In
	 * the newer set, for tables other than document tables, raw names are kept; otherwise names go
	 * through mapColumnName. Example: a legacy Whendue column is stored under "datedue".
	 */
	protected CustomFieldValue[] buildBulkRowsFromUpdates() throws ConversionException {
		CustomFieldValue row = RowFactory.create();
		for (AbstractNamedElement column : this.query.getStatement().getColumns()) {
			if (column.getExpression().getValue().getValueType() == DataType.NULL) {
				row.set(column.getName(), "");
				continue;
			}
			String value = column.getExpression().getValue().asString("");
			if (column.getExpression().getValue().getSqlType() == 92) {
				String formatted = SageDate.parse(value).format("");
				row.set(mapColumnName(column.getName(), objectName), formatted);
			}
			if (column.getExpression().getValue().getSqlType() == 91) {
				String formatted = SageDate.parse(value).format("MM/dd/yyyy");
				row.set(mapColumnName(column.getName(), objectName), formatted);
				continue;
			}
			if (!useLegacy && indexOfName(documentTables, objectName, false) <= -1) {
				row.set(column.getName(), value);
				continue;
			}
			row.set(mapColumnName(column.getName(), objectName), value);
		}
		return new CustomFieldValue[] { row };
	}

	/**
	 * The invoice list is checked first, then headers, then vendor groups; other tables give 0.
	 */
	public static int getObjectType(String table) {
		if (arrayContains(arInvoiceTables, table, true)) {
			return 2;
		}
		if (arrayContains(headerTables, table, true)) {
			return 1;
		}
		if (arrayContains(vendorGroupTables, table, true)) {
			return 3;
		}
		return 0;
	}

	/**
	 * Fills the shared alias table on first use. Lookups use the lower-case name, and unknown
	 * names are returned as passed in. Example: "SODOCUMENT" gives "sotransaction".
	 */
	public static String getApiObjectName(String table) {
		if (objectAliases.size() == 0) {
			objectAliases.put("arinvoice", "invoice");
			objectAliases.put("sodocument", "sotransaction");
			objectAliases.put("podocument", "potransaction");
			objectAliases.put("invdocument", "ictransaction");
			objectAliases.put("supdocfolder", "supdocfolder");
			objectAliases.put("sorecurdocument", "recursotransaction");
		}
		if (objectAliases.containsKey(table.toLowerCase())) {
			return objectAliases.get(table.toLowerCase());
		}
		return table;
	}

	/**
	 * Appends an ItemAggregate column holding the entries and sets the column list on the update
	 * target.
	 */
	public void setItemAggregate(String entries) {
		SortList columns = this.query.getStatement().getColumns();
		Literal literal = new Literal(new FieldRef(DataType.STRING, entries));
		columns.add(new ColumnRef(itemAggregateName, literal));
		this.query.getUpdateClause().getTarget().setColumns(columns);
	}

	/**
	 * Rebuilds the statement's columns so that ItemAggregate holds the record's existing GL
	 * entries (read by the where clause's primary key when includeGlEntries is set) followed by
	 * the new ones, with null placeholders emptied. When the statement has no aggregate column,
	 * one holding only the existing entries is added.
	 */
	public void mergeGlEntries() throws ConversionException {
		SortList<AbstractNamedElement> columns = new SortList<>();
		boolean hasAggregate = false;
		String entries = "";
		if (includeGlEntries) {
			entries = replace(readEntryList(queryBuilder.getPrimaryKeyValue(), objectName), ">null</", "></");
		}
		for (AbstractNamedElement column : this.query.getStatement().getColumns()) {
			if (equalsIgnoreCase(column.getName(), itemAggregateName)) {
				if (!isNullOrEmpty(entries)) {
					String existing = entries.replace("<GLENTRY_ItemList>", "").replace("</GLENTRY_ItemList>", "");
					String merged = clearNullValues(existing + column.getExpression().getValue().asString(""));
					Literal literal = new Literal(new FieldRef(DataType.STRING, merged));
					columns.add(new ColumnRef(itemAggregateName, literal));
					hasAggregate = true;
					continue;
				}
				Literal literal = new Literal(new FieldRef(DataType.STRING, clearNullValues(column.getExpression().getValue().asString(""))));
				columns.add(new ColumnRef(itemAggregateName, literal));
				hasAggregate = true;
				continue;
			}
			columns.add(column);
		}
		if (!hasAggregate) {
			Literal literal = new Literal(new FieldRef(DataType.STRING, entries));
			columns.add(new ColumnRef(itemAggregateName, literal));
		}
		this.query.getStatement().setColumns(columns);
	}

	/**
	 * Empties both upper- and lower-case null placeholders, so "<X>NULL</X>" becomes "<X></X>".
	 */
	private String clearNullValues(String xml) {
		return replace(replace(xml, ">NULL</", "></"), ">null</", "></");
	}

	/**
	 * Fills the shared two-field metadata on first call: OBJECTKEY and Whenmodified, the latter
	 * with internal name ACCESSTIME.
	 */
	public static FieldList getAccessTimeMeta() throws ConversionException {
		if (accessTimeMeta.getFieldCount() == 0) {
			synchronized (accessTimeMeta) {
				FieldInfo[] fields = new FieldInfo[2];
				fields[0] = new FieldInfo("OBJECTKEY", 12, 0);
				Hashtable<String, String> attributes = new Hashtable<>();
				attributes.put("other:internalname", "ACCESSTIME");
				fields[1] = new FieldInfo(new FieldInfo("Whenmodified", 93, 0), attributes);
				accessTimeMeta.setFields(fields);
			}
		}
		return accessTimeMeta;
	}

	/**
	 * Removes every occurrence of each excluded name using exact, case-sensitive matching, and
	 * stops early once the list is empty; null or empty lists are left unchanged.
	 */
	private static void removeListedColumns(ArrayList<String> fields, ArrayList<String> excluded) {
		if (fields != null && fields.size() != 0 && excluded != null && excluded.size() != 0) {
			for (String name : excluded) {
				while (fields.size() != 0 && fields.remove(name)) {}
				if (fields.size() == 0) {
					break;
				}
			}
			return;
		}
	}

	/**
	 * True only for the three document parameter tables, and the property counts as true when it
	 * is absent.
	 */
	protected boolean usesItemDetails(String table) throws ConversionException {
		return parseBoolean(connection.getProperty("IncludeItemDetails"), true)
				&& (equalsIgnoreCase(table, "PODocumentParams") || equalsIgnoreCase(table, "INVDOCUMENTPARAMS") || equalsIgnoreCase(table, "SODOCUMENTPARAMS"));
	}

	public QueryMode getStatementType() {
		return statementType;
	}

	//Builds a control id from the content hash; repeated content gets a numeric suffix.
	private String buildUniqueKey(String content) throws ConversionException {
		try {
			String key = hash(content).substring(0, 16);
			if (keyCounts.containsKey(key)) {
				Integer count = keyCounts.get(key);
				Integer next = count.intValue() + 1;
				keyCounts.put(key, next);
				key = key + next;
			} else {
				keyCounts.put(key, 0);
			}
			return key;
		} catch (Exception e) {
			throw ErrorFactory.wrap((Throwable) e);
		}
	}

	/**
	 * Result of buildOperationFor and the bulk builders: the control id, the function body XML,
	 * and the record key, which is null with the two-argument constructor. A non-empty key is
	 * stored in controlKeys under the control id.
	 */
	class Operation {
		private String controlId;
		private String content;
		private String key;

		public Operation(String controlId, String content) {
			this.controlId = controlId;
			this.content = content;
		}

		public Operation(String controlId, String content, String key) {
			this.controlId = controlId;
			this.content = content;
			this.key = key;
		}

		public String getControlId() {
			return controlId;
		}

		public String getContent() {
			return content;
		}

		public String getKey() {
			return key;
		}
	}

}

/*
 * Builds schema rows that describe the columns of remote business objects, and turns error
 * responses from the remote XML service into exceptions. configure reads the context properties to
 * build the HTTP component, the request transport and a UTF-8 decoder, and it has to run before
 * any request or listener call. Response bytes go into the decoder through onBytesReceived. The
 * decoder hands the text back to onCharsReceived, which keeps it in responseBuffer and feeds the
 * selected XML parser; finish later scans that buffer for an error element and throws.
 * addKeyColumns and addFieldColumns walk a list of column descriptions and write one context row
 * per emitted column, taking key, delete-key, read-only and type flags from the static tables
 * here. Those static tables are shared by every instance, and the field-spec and aggregate tables
 * are filled on first use.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Implements ResponseListener for the transport callbacks and CharSink so that the decoder built
 * in configure can hand decoded text back to this same instance.
 */
public class KeyHelper implements ResponseListener, CharSink
{
	/**
	 * Receives decoded response text in onCharsReceived when useStreamParser is false. configure
	 * does not create it, so a caller has to assign it before a response arrives.
	 */
	public ResultWriter xmlParser;
	/**
	 * The other target for decoded text, used instead of xmlParser when useStreamParser is true; a
	 * caller also has to assign it.
	 */
	public StreamResultParser xmlStreamParser;
	/**
	 * Created in configure on top of httpComponent; setListener forwards to it, so it is null
	 * until configure has run.
	 */
	public RequestTransport requestTransport;
	/**
	 * Built in configure from the context properties and the HTTP settings that ConfigParser
	 * derives from the same context. Its options are all set before the transport wraps it.
	 */
	public HttpComponent httpComponent;
	/**
	 * Chooses which of the two parsers onCharsReceived writes to; it is false by default, so
	 * xmlParser gets the text unless a caller switches it.
	 */
	public boolean useStreamParser = false;
	/**
	 * Set in configure from the uselegacy property, defaulting to true. It picks
	 * legacyReadOnlyObjects or readOnlyObjects in isReadOnlyObject, adds the legacy entry names in
	 * getEntryName, and gates the SOPRICELISTENTRY Pricelistid write override in addKeyColumns.
	 */
	public boolean useLegacy;
	/**
	 * Set in configure from readbyname, defaulting to false; when true, addFieldColumns adds a
	 * WarehouseInfo column to Item.
	 */
	private boolean readByName;
	/**
	 * Maps a lowercase table name to the name of its entry collection. getEntryName refills it on
	 * every call, and being static it is shared by all instances.
	 */
	public static final Hashtable<String, String> entryNames = new Hashtable<>();
	/**
	 * Maps a lowercase table name to its subtotal aggregate column name; getSubtotalAggregateName
	 * fills it when it is empty.
	 */
	public static final Hashtable<String, String> subtotalAggregateNames = new Hashtable<>();
	/**
	 * Maps a lowercase table name to an array of "Column,TYPE" strings, and loadFieldSpecs fills
	 * it when a schema builder finds it empty. A column ending in _GETDELETEKEY marks the unique
	 * column that getExcludedHashtable picks up, and such entries are skipped when related-object
	 * columns are expanded.
	 */
	public static final Hashtable<String, String[]> fieldSpecs = new Hashtable<>();
	/**
	 * Supplies the properties, the connection attribute and the scratch node used by newColumn. It
	 * must be set before configure or any schema call, since each of them dereferences it.
	 */
	public ProcedureContext config;
	/**
	 * Static list of uppercase object names; the seven names in rateTableNames also appear here.
	 */
	public static final String[] tableNames = { 
		"ACCTTITLEBYLOC", 
		"APDETAIL", 
		"APPYMTENTRY", 
		"APRECORD",
		"APPROVALPOLICY",
		"APPROVALPOLICYDETAILS",
		"APPROVALRULE",
		"APPROVALRULEDETAIL",		
		"ARDETAIL", 
		"ARRECORD", 
		"AUDUSERTRAIL", 
		"BANKACCOUNT", 
		"BILLABLEEXPENSES", 
		"BILLINGTEMPLATE", 
		"CHECKLAYOUT", 
		"CLOSEBOOKS", 
		"CMDETAIL", 
		"CMRECORD", 
		"CNSACCOUNT", 
		"CNSPERIOD", 
		"DOCRECALLS", 
		"DOCUMENTENTRYTRACKDETAIL",
		"DOCUMENTPARINVGL", 
		"DOCUMENTPARPRGL", 
		"DOCUMENTPARSUBTOTAL", 
		"EEDETAIL", 
		"EERECORD", 
		"EXPENSESAPPROVAL", 
		"FINANCIALACCOUNT", 
		"GLDOCDETAIL", 
		"IERELATION", 
		"INVDOCUMENTPARTOTALS", 
		"INVRECURDOCUMENT", 
		"ITEMVENDOR", 
		"KITCOSTING", 
		"OPENBOOKS", 
		"PORECURDOCUMENT", 
		"PRENTRY", 
		"PROJECTTOTALS", 
		"PRTAXENTRY", 
		"PSADOCUMENT", 
		"SEMINAR", 
		"SUBSIDIARY", 
		"TAXADJJRNL", 
		"TIMESHEETAPPROVAL", 
		"WFPMBATCH",
		"ALLOCATIONITEMPRICELIST",
		"ALLOCATIONPRICELIST",
		"CONTRACTBILLINGTEMPLATE",
		"CONTRACTBILLINGTEMPLATEENTRY",
		"CONTRACTDETEAILEXPENSEDETAIL",
		"CONTRACTEXPENSE",
		"CONTRACTEXPENSE2SCHUEDLE",
		"CONTRACTEXPENSEDETAIL",
		"CONTRACTEXPENSEGLCONFIG",
		"CONTRACTEXPENSESCHEDULE",
		"CONTRACTEXPENSESCHEDULEENTRY",
		"CONTRACTEXPENSETEMPLATE",
		"CONTRACTITEMPRCLSTENTYTIER",
		"CONTRACTITEMPRICELIST",
		"CONTRACTITEMPRICELISTENTRY",
		"CONTRACTPRICELIST",
		"CONTRACTREVENUEGLCONFIG",
		"CONTRACTREVENUETEMPLATE",
		"CONTRACTUSAGEBILLING",
		"CONTRACTSCHFORECAST",
		"CUSTAGING",
		"REVRECTEMPLENTRY",
		"VENDAGING",
		"SUMMARYBYENTITY",
		"ARPYMTENTRY",
		"CONTRACTRSLVADDLDATA",
		"TASKNGROUPPICK",
		"INVRECURSUBTOTALS",
		"TASKPICK",
		"COSTCHANGEHISTORY",
		"RATETABLE",
		"RATETABLEAPENTRY",
		"RATETABLEGLENTRY",
		"RATETABLEEXPENSEENTRY",
		"RATETABLECCENTRY",
		"RATETABLEPOENTRY",
		"RATETABLETSENTRY",
		"BUDGETHEADER",
		"GLBUDGET",
		"OAUTHUSER"
	};

	/**
	 * The RATETABLE object and its six entry objects, a subset of tableNames.
	 */
	public static final String[] rateTableNames = {
		"RATETABLE",
		"RATETABLEAPENTRY",
		"RATETABLEGLENTRY",
		"RATETABLEEXPENSEENTRY",
		"RATETABLECCENTRY",
		"RATETABLEPOENTRY",
		"RATETABLETSENTRY"
	};
	
	// prefixed by the table name
	public static final String[] excludedColumns = { 
		"APBILLPAYMENT:RECORD_URL", 
		"EEXPENSESPAYMENT:RECORD_URL", 
		"GLACCTGRPHIERARCHY:RECORD_URL",
		"PROJECT:Rpes",
		"GLACCOUNT:RSEMINAR_PACKAGE",
		"GLDOCDETAIL:RECORD_URL",
		"GLRESOLVE:RECORD_URL",
		"RECURDOCUMENTENTRY:VENDORID",
		"RECURDOCUMENTENTRY:VENDORNAME",
		"RECURDOCUMENTENTRY:EMPLOYEEID",
		"RECURDOCUMENTENTRY:EMPLOYEENAME",
		"RECURDOCUMENTENTRY:CUSTOMERDIMKEY",
		"RECURDOCUMENTENTRY:CUSTOMERID",
		"RECURDOCUMENTENTRY:CUSTOMERNAME",
		"RECURDOCUMENTENTRY:VENDORDIMKEY",
		"RECURDOCUMENTENTRY:EMPLOYEEDIMKEY",
		"RECURDOCUMENTENTRY:CLASSDIMKEY",
		"RECURDOCUMENTENTRY:CLASSID",
		"RECURDOCUMENTENTRY:CLASSNAME",
		"RECURDOCUMENTENTRY:CONTRACTDIMKEY",
		"RECURDOCUMENTENTRY:CONTRACTID",
		"RECURDOCUMENTENTRY:CONTRACTNAME",
		"ARINVOICE:RSEMINAR_REGISTRATION",
		"CUSTOMER:RATTENDEE",
		"CUSTOMER:RMISC_SUPPORTING_DOCUMENT",
		"SODOCUMENT:RECORD_URL",
		"ITEM:RSEMINAR_PACKAGE",
		"LOCATION:RSEMINAR",
		"VENDOR:RMISC_SUPPORTING_DOCUMENT",
		"CONTRACTITEMPRICELISTENTRY:RECORD_URL",
		"CUSTOMERVISIBILITY:RECORD_URL",
		"EXCHANGERATETYPES:RECORD_URL",
		"USERROLES:RECORD_URL",
		"VENDORVISIBILITY:RECORD_URL",
		"APRELEASEABLERECORD:RECORD_URL",
		"COSTTYPEPICK:RECORD_URL",
		"DEGLPOSTING:RECORD_URL",
		"DEGLSUBTOTALPOSTING:RECORD_URL",
		"DUNNINGNOTICE:RECORD_URL",
		"GLIETPOSTING:RECORD_URL",
		"PRIORPERIODCOGSPOSTING:RECORD_URL",
		"ROLEGROUPS:RECORD_URL",
		"PRGLPOSTING:RECORD_URL"
	};

	/**
	 * Objects treated as read-only when useLegacy is true, compared ignoring case by
	 * isReadOnlyObject. A listed table gets isreadonly true on every column except the per-column
	 * overrides in the schema builders, and isKeyColumn denies it the name and id key fallbacks.
	 */
	public static final String[] legacyReadOnlyObjects = { 
		"APADJUSTMENTITEM", 
		"ACTIVITYLOG", 
		"APBILLITEM", 
		"APIUSAGEDETAIL", 
		"APPAYMENTITEM", 
		"APRECURBILL", 
		"APRECURBILLENTRY", 
		"ARRECURINVOICE", 
		"ARADJUSTMENTITEM", 
		"ARINVOICEITEM", 
		"ARINVOICEPAYMENT", 
		"ARPAYMENTITEM", 
		"ARRECURINVOICEENTRY", 
		"ALLOCATIONENTRY", 
		"BANKFEEENTRY", 
		"BANKFEE", 
		"CCTRANSACTION", 
		"CCTRANSACTIONENTRY", 
		"CHARGEPAYOFFENTRY", 
		"CHARGEPAYOFF", 
		"CREDITCARDFEEENTRY", 
		"CREDITCARDFEE", 
		"DEPOSIT", 
		"DEPOSITENTRY", 
		"EEXPENSESITEM", 
		"EPPAYMENTITEM", 
		"EXCHANGERATEENTRY", 
		"EXPENSEADJUSTMENTSITEM", 
		"FUNDSTRANSFER", 
		"FUNDSTRANSFERENTRY", 
		"GLDETAIL", 
		"GLENTRY", 
		"GLRESOLVE", 
		"INVDOCUMENTENTRY", 
		"INVPRICELISTENTRY", 
		"ROLEUSERS", 
		"OTHERRECEIPTSENTRY", 
		"PODOCUMENTENTRY", 
		"POPRICELISTENTRY", 
		"PSADOCUMENTENTRY", 
		"RECURDOCUMENTENTRY", 
		"RECURGLENTRY", 
		"SODOCUMENTENTRY", 
		"OTHERRECEIPTS",
		"SOPRICELISTENTRY",
		"STKITDOCUMENTENTRY",
		"TIMESHEETENTRY",
		"TRANSTMPLENTRY",
		"UOMDETAIL",
		"ADVAUDITHISTORY",
		"AUDITHISTORY",
		"CLASSGROUP",
		"DEPARTMENTGROUP",
		"LOCATIONENTITY",
		"EXCHANGERATETYPES",
		"ENTITYACCTDEFAULT",
		"ENTITYACCTOVERRIDE",
		"LOCATIONGROUP",
		"JOBQUEUERECORD",
		"USERGROUP",
		"MEMBERUSERGROUP",
		"ROLEGROUPS",
		"USERRIGHTS",
		"USERRESTRICTION",
		"GLACCOUNTBALANCE",
		"GLACCTGRPHIERARCHY",
		"ACHBANK",
		"ITEMGLGROUP",
		"ITEMGROUP",
		"CONTRACTMEAPRICELIST",
		"ACCOUNTBALANCE",
		"COMPANYPREF"
	};
	
	/**
	 * Read-only list used when useLegacy is false, with the same effects as the legacy list. Some
	 * names are in only one of the two lists: ARPAYMENT is only here and ACTIVITYLOG only in the
	 * legacy list. Switching uselegacy therefore changes which columns are writable.
	 */
	public static final String[] readOnlyObjects = { 
		"APADJUSTMENTITEM", 
		"APPYMTDETAIL", 
		"APPAYMENTREQUEST", 
		"APBILLBATCH",		
		"APBILLITEM", 
		"APRECURBILL", 
		"APRECURBILLENTRY", 
		"ARPAYMENT", 
		"ARINVOICEBATCH",
		"CUSTOMERGROUP",
		"CUSTOMEREMAILTEMPLATE",
		"ARRECURINVOICE", 
		"ARRECURINVOICEENTRY", 
		"ACHBANK",
		"BANKFEE",
		"BANKFEEENTRY", 
		"CCTRANSACTION", 
		"CCTRANSACTIONENTRY", 
		"CHARGEPAYOFF", 
		"CHARGEPAYOFFENTRY", 
		"CHECKINGACCOUNT", 
		"CHECKINGACCOUNTRECONCILIATION", 
		"CREDITCARDFEE", 
		"CREDITCARDFEEENTRY", 
		"DEPOSIT", 
		"DEPOSITENTRY", 
		"FUNDSTRANSFER", 
		"FUNDSTRANSFERENTRY", 
		"OTHERRECEIPTS",
		"OTHERRECEIPTSENTRY",
		"CLASSGROUP",
		"DEPARTMENTGROUP",
		"LOCATIONENTITY",
		"LOCATIONGROUP",		
		"EXCHANGERATETYPES",
		"JOBQUEUERECORD",
		"ROLES",
		"ROLEASSIGNMENT",
		"ROLEPOLICYASSIGNMENT",
		"USERGROUP",
		"USERGROUPMEMBER",
		"ROLEGROUPS",
		"USERRIGHTS", 
		"ROLEUSERS", 
		"USERRESTRICTION", 
		"APRETAINAGERELEASEENTRY",
		"APRETAINAGERELEASEENTRY",
		"CONTRACTITEMPRICELISTENTRY",
		"CONTRACTITEMPRCLSENTYTIER",
		"CONTRACTBILLINGTEMPLATEENTRY",
		"CONTRACTBILLINGSCHEDULE",
		"CONTRACTGROUP",
		"GENINVOICEPREVIEWLINE",
		"CONTRACTREVENUESCHEDULE",
		"CONTRACTREVENUE2SCHEDULE",
		"CONTRACTMEAPRICELIST",
		"CONTRACTMEAITEMPRICELIST",
		"CONTRACTMEAITEMPRICELISTENTRY",
		"DDSJOB",
		"EMPLOYEEGROUP",
		"EMPLOYEETYPE",
		"2EXPENSEADJUSTMENTSITEM",
		"EXPENSEADJUSTMENTTYPE",
		"EPPAYMENT",
		"EPPAYMENTREQUEST",
		"GLACCTALLOCATIONRUN",
		"GLACCOUNTBALANCE",
		"GLACCTGRPHIERARCHY",
		"ACCTTITLEBYLOC",
		"GLDETAIL",
		"GLENTRY",
		"ALLOCATIONENTRY",
		"AISLE",
		"AVAILABLEINVENTORY",
		"INVENTORYTOTALDETAIL",
		"INVDOCUMENTPARAMS",
		"INVDOCUMENTENTRY",
		"INVDOCUMENTSUBTOTALS",
		"ITEMGLGROUP",
		"ITEMGROUP",
		"ITEMTAXGROUP",
		"ITEMWAREHOUSEINFO",
		"INVPRICELIST",
		"ICROW",
		"UOM",
		"UOMDETAIL",
		"WAREHOUSEGROUP",
		"SOSUBTOTALTEMPLATE",
		"SODOCUMENT",
		"SODOCUMENTENTRY",
		"SODOCUMENTSUBTOTALS",
		"PTAPPLICATION",
		"EARNINGTYPE",
		"POSITIONSKILL",
		"PROJECTGROUP",
		"PROJECTRESOURCES",
		"PROJECTSTATUS",
		"TASKRESOURCES",
		"TIMETYPE",
		"TRANSACTIONRULE",
		"POSUBTOTALTEMPLATE",
		"PODOCUMENT",
		"PODOCUMENTENTRY",
		"PODOCUMENTSUBTOTALS",
		"TAXDETAIL",
		"TAXRECORD",
		"TAXSOLUTION",
		"COMPANYPREF",
		"APADVANCEITEM"
	};	

	/**
	 * "TABLE:COLUMN" pairs naming the key columns of tables that declare them explicitly.
	 * hasKeyColumn matches the part before the colon and isKeyColumnPair matches the whole pair,
	 * so a table with several entries, such as CUSTOMER or ROLEUSERS, gets several key columns.
	 * isKeyColumn consults this list only after the document-object and unique-column rules.
	 */
	public static final String[] keyColumns = {
		"AISLE:AISLEID", 
		"ALLOCATION:RECORDNO",
		"ALLOCATION:ALLOCATIONID",
		"APBILLPAYMENT:RECORDNO",
		"APIUSAGEDETAIL:FUNCTION",
		"BIN:BINID",
		"BUDGETHEADER:BUDGETID",
		"GLBUDGETHEADER:RECORDNO",
		"GLBUDGETHEADER:BUDGETID",
		"CLASS:CLASSID",
		"CLASS:RECORDNO",
		"CREDITCARD:CARDID",
		"CUSTOMER:RECORDNO",
		"CUSTOMER:CUSTOMERID",
		"EEACCOUNTLABEL:ACCOUNTLABEL",
		"EMPLOYEE:EMPLOYEEID",
		"EXPENSEPAYMENTTYPE:NAME",
		"GAAPADJJRNL:TITLE",
		"GLACCOUNT:RECORDNO",
		"GLACCTGRP:RECORDNO",
		"ICROW:ROWKEY",
		"INVPRICELIST:NAME",
		"ITEM:RECORDNO",
		"JOURNAL:RECORDNO",
		"POPRICELIST:NAME",
		"POSITIONSKILL:NAME",
		"PRODUCTLINE:PRODUCTLINEID",
		"PROJECT:RECORDNO",
		"PROJECT:PROJECTID",
		"SOPRICELIST:RECORDNO",
		"STATACCOUNT:RECORDNO",
		"STATJOURNAL:SYMBOL",
		"TRANSACTIONRULE:NAME",
		"TRXCURRENCIES:CODE",
		"UOM:NAME",
		"USERADJJRNL:TITLE",
		"WAREHOUSE:WAREHOUSEID", 
		"ACCTLABELTAXGROUP:NAME",
		"APTERM:NAME",
		"ARTERM:NAME",
		"ATTENDEE:ID",
		"AUDITHISTORY:ID",
		"BILLING_CONTACT:ID",
		"CHECKINGACCOUNT:BANKACCOUNTID",
		"CUSTOMERVISIBILITY:CUSTOMERID",
		"CUSTTYPE:NAME",
		"DEPARTMENT:RECORDNO",
		"EEXPENSES:RECORDID",
		"EEXPENSESPAYMENT:PAYMENTKEY",
		"EEXPENSESPAYMENT:PAYITEMKEY",
		"EMPLOYEETYPE:NAME",
		"EXCHANGERATE:RECORDNO",
		"EXCHANGERATETYPES:ID",
		"EXPENSEADJUSTMENTS:RECORDID",
		"ITEMTAXGROUP:RECORDNO",
		"LOCATION:RECORDNO",
		"MISC_SUPPORTING_DOCUMENT:ID",
		"POAPPROVALRULESET:RULESETNAME",
		"PROJECTSTATUS:NAME",
		"PROJECTTYPE:RECORDNO",
		"ROLEGROUPS:ROLEKEY",
		"ROLEUSERS:ROLEKEY",
		"ROLEUSERS:USERKEY",
		"SAVINGSACCOUNT:RECORDNO",
		"SEMINAR:ID",
		"SEMINAR_PACKAGE:ID",
		"SEMINAR_REGISTRATION:ID",
		"SESSION:ID",
		"SPEAKER:ID",
		"SPONSOR:ID",
		"TAXGROUP:NAME",
		"TRACK:ID",
		"USERINFO:RECORDNO",
		"USERROLES:ROLENAME",
		"USERROLES:USERID",
		"VENDORVISIBILITY:VENDORID",
		"VENDTYPE:NAME",
		"VENUE:ID",
		"REPORTINGPERIOD:Recordno",
		"ACTIVITYLOG:OBJ_ID",
		"PODOCUMENT:RECORDNO",
		"CONTACT:CONTACTNAME",
		"GLACCTGRPPURPOSE:RECORDNO",
		"APACCOUNTLABEL:ACCOUNTLABEL",
		"VENDOR:RECORDNO",
		"ITEM:ITEMID",
		"VENDORGROUP:ID"
	};

	/**
	 * "TABLE:COLUMN" pairs whose column is a delete key wherever it appears. A table listed here
	 * also loses the first-column delete-key default in isDeleteKey, because isReadByName matches
	 * on the table part alone.
	 */
	private static final String[] readByNameColumns = {
	     "DEPARTMENT:RECORDNO",
	     "LOCATION:RECORDNO",
	     "USERINFO:RECORDNO",
	     "GLACCTGRPPURPOSE:RECORDNO",
	     "REPORTINGPERIOD:RECORDNO",
	     "SAVINGSACCOUNT:RECORDNO",
	     "APACCOUNTLABEL:ACCOUNTLABEL",
	     "ITEMTAXGROUP:RECORDNO",
	     "TRACK:ID",
	     "PROJECTTYPE:RECORDNO",
	     "ACCTLABELTAXGROUP:RECORDNO",
	     "ATTENDEE:ID",
	     "VENDTYPE:RECORDNO",
	     "STATJOURNAL:RECORDNO",
	     "BILLING_CONTACT:ID",
	};

	/**
	 * Tables whose only key column is docid; isKeyColumn checks this list before any other key
	 * rule.
	 */
	public static final String[] documentObjects = {
		"SODOCUMENT",
		"PODOCUMENT",
		"INVDOCUMENT",
		"SODOCUMENTSUBTOTALS",
		"PODOCUMENTSUBTOTALS",
		"INVDOCUMENTSUBTOTALS",
		"SORECURDOCUMENT"
	};

	/**
	 * Entry objects of the three document types.
	 */
	public static final String[] documentEntryObjects = {
		"SODOCUMENTENTRY",
		"PODOCUMENTENTRY",
		"INVDOCUMENTENTRY"
	};
	
	/**
	 * Tables whose emitted rows in addFieldColumns carry other:partialCriteria TRUE.
	 */
	public static final String[] partialCriteriaObjects = {
		"GLBATCH",
		"PODOCUMENTAPPROVAL"
	};
	
	/**
	 * Filled by addKeyColumns with the related object name of each relationship row it keeps when
	 * relationRestricter is all and that object has field specs.
	 */
	protected ArrayList<String> relatedObjects = new ArrayList<>();
	/**
	 * UTF-8 decoder created in configure with this instance as its sink. onBytesReceived and
	 * flushParser dereference it, so both need configure to have run.
	 */
	protected CharDecoder parser = null;
	/**
	 * Holds the wrapped exception from decoder failures in onBytesReceived and flushParser, which
	 * record errors here instead of throwing them.
	 */
	protected ConversionException error = null;
	/**
	 * Accumulates every decoded character from onCharsReceived so that finish can scan the whole
	 * response for an error element once the transfer is over.
	 */
	protected StringBuilder responseBuffer = new StringBuilder();
	/** Whether the request went through (set by operations that write no status of their own). */
	protected boolean succeeded;

	public void setSucceeded(boolean succeeded) {
		this.succeeded = succeeded;
	}


	/**
	 * The settings below must be in place before RequestTransport is built on httpComponent.
	 */
	public void configure() throws ConversionException {
		// The HTTP component is built first, and every option below is applied to it before the
		// transport is created on top of it.
		httpComponent = new HttpComponent(config.getProperties(), ConfigParser.createHttpSettings(config));
		httpComponent.setEncodeRequestData(LookupUtils.toBoolean(config.getProperty("EncodeRequestPostData"), true));
		httpComponent.setContentType(config.getProperty("contenttype"));
		// A non-empty logfile property adds the TransferredRequest option; an unset or empty one
		// adds nothing.
		if (!LookupUtils.isEmpty(config.getProperty("logfile")))
			httpComponent.addOption("TransferredRequest=On");
		// The recordtofile value is wrapped in double quotes inside the option string, so out.xml
		// becomes RecordToFile="out.xml".
		String recordtofile = config.getProperty("recordtofile");
		if (!LookupUtils.isEmpty(recordtofile))
		    httpComponent.addOption("RecordToFile=\"" + recordtofile + "\"");		
		// When the platform HTTP client is selected, its settings are applied from the context
		// before the component is told to use it.
		if (LookupUtils.usePlatformHttpClient()) {
			LookupUtils.applyPlatformHttpSettings(config, (String[])null);
			httpComponent.addOption("UsePlatformHTTPClient=true");
		}
		httpComponent.setEncodeRequestData(true);
		httpComponent.setProtocolVersion("2.0");
		// The transport is created only after the protocol version and all options are on the
		// component.
		requestTransport = new RequestTransport(httpComponent);
		// Passing this as the sink is why the class implements CharSink: decoded characters come
		// back to this instance.
		parser = new CharDecoder("utf-8", this);
		// uselegacy defaults to true and readbyname to false when the property is unset.
		useLegacy = LookupUtils.toBoolean(config.getProperty("uselegacy"), true);
		readByName = LookupUtils.toBoolean(config.getProperty("readbyname"), false);
	}

	/**
	 * Looks at the three error groups that the path map in parseErrorResponse fills, in a fixed
	 * order: top-level error, then operation error, then result error. The first group with any
	 * value wins even when a later one is also present; when no group has a value, the result is
	 * an empty string.
	 */
	public static String extractErrorMessage(CustomFieldValue node) throws ConversionException {
		String result = "";
		if (node.findAll("error:*").length != 0) {
			result = formatError(node.getValue("error:code"), node.getValue("error:desc1"), node.getValue("error:desc2"));
		}
		else if (node.findAll("operror:*").length != 0) {
			result = formatError(node.getValue("operror:code"), node.getValue("operror:desc1"), node.getValue("operror:desc2"));
		}
		else if (node.findAll("resulterror:*").length != 0) {
			result = formatError(node.getValue("resulterror:code"), node.getValue("resulterror:desc1"), node.getValue("resulterror:desc2"));			
		}
		return result;
	}
	
	/**
	 * Returns an empty string only when the code and both descriptions are empty. Otherwise it
	 * joins them as "[code] desc1. desc2.", so code E1 with descriptions Bad and Retry gives "[E1]
	 * Bad. Retry.".
	 */
	private static String formatError(String code, String desc1, String desc2) {
		if (LookupUtils.isEmpty(code) && LookupUtils.isEmpty(desc1) && LookupUtils.isEmpty(desc2))
			return "";
		return "[" + code + "] " + desc1 + ". " + desc2 + ".";
	}

	/**
	 * Looks for an error only when the body contains an errorno element; a body without one, and
	 * the readMore failed error, yield an empty string. finish treats any non-empty result as an
	 * error to throw. The body must be non-null, since indexOf is called on it.
	 */
	public String parseErrorResponse(String body, ProcedureContext context) throws ConversionException {
		if (body.indexOf("<errorno>") > -1) {
			if (body.indexOf("<errorno>readMore failed</errorno>") > -1)
				return "";
			// This local ResultWriter shadows the xmlParser field: the error scan runs on its own
			// buffered instance built from the given context.
			ResultWriter xmlParser = new ResultWriter(context);
			xmlParser.setBuffered(true);
			// Each XML path maps to a short key. The error, operror and resulterror prefixes keep
			// top-level, operation-level and result-level messages apart, so extractErrorMessage
			// can choose between them by precedence.
			Hashtable paths = new Hashtable();
			paths.put("/response/operation/result/status", "success");
			paths.put("/response/errormessage/error/errorno/", "error:code");
			paths.put("/response/errormessage/error/description/", "error:desc1");
			paths.put("/response/errormessage/error/description2/", "error:desc2");
			paths.put("/response/operation/errormessage/error/errorno/", "operror:code");
			paths.put("/response/operation/errormessage/error/description/", "operror:desc1");
			paths.put("/response/operation/errormessage/error/description2/", "operror:desc2");
			paths.put("/response/operation/result/errormessage/error/errorno/", "resulterror:code");
			paths.put("/response/operation/result/errormessage/error/description/", "resulterror:desc1");
			paths.put("/response/operation/result/errormessage/error/description2/", "resulterror:desc2");
			paths.put("/response/operation/result/function/", "function");
			xmlParser.setPathMap(paths, "/", false);
			// Both parse and finish run before getResults is read for the collected record.
			xmlParser.parse(body);
			xmlParser.finish();
			// A response whose function is get_companyprefs yields no error message, whatever
			// error elements it holds.
			if (xmlParser.getResults() != null) {
				if (LookupUtils.equalsIgnoreCase("get_companyprefs", xmlParser.getResults().get(0).getValue("function")))
					return "";
			}
			// Only the first result record is examined.
			return KeyHelper.extractErrorMessage(xmlParser.getResults().get(0));
		}
		return "";
	}

	/**
	 * This always throws. Known "missing record" wordings become a not-found error, but only when
	 * useExclamation is false. Every other message, and every message when useExclamation is true,
	 * becomes a generic error.
	 */
	public static void throwIfError(String message, boolean useExclamation) throws ConversionException {
		// String.contains makes the date wording a case-sensitive match, while the other wordings
		// go through LookupUtils.contains. Two checks need both halves: "Object with id 5 not
		// found" and "Cannot find vendor with key 7" both count as not-found, while "Cannot find
		// vendor" alone does not.
		if (!useExclamation && (message.contains("Invalid Date Error") ||
				LookupUtils.contains(message, "Invalid attachment", true) ||
				LookupUtils.contains(message, "Cannot find warehouse with key", true) ||
				LookupUtils.contains(message, "Non-existent dimension record", true) ||
				LookupUtils.contains(message, "Cannot update non-existing ", true) ||
				(LookupUtils.contains(message, "Object with id", true) && LookupUtils.contains(message, "not found", true)) ||
				(LookupUtils.contains(message, "Cannot find", true) && LookupUtils.contains(message, "with key", true)))) 
		{
			// A not-found error carries the raw message through ErrorBuilder.
			throw ErrorFactory.notFound(new ErrorBuilder(message));
		}

		// Every other message becomes a generic error built with the step builder.
		throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().message(message).build());
	}	
		
	/**
	 * Turns a dotted column path into one identifier. Dots become underscores, the rest is
	 * lowercased, the first letter is uppercased, and everything from the last "#" on becomes NUM.
	 * GLENTRY.ACCOUNT# gives Glentry_accountNUM, and a#b gives ANUM. The name must be non-empty,
	 * because substring(0,1) needs one character.
	 */
	public String normalizeName(String name) {
		String tablename = name.replace(".","_");
		String mixedcase = tablename.toLowerCase();
		mixedcase = mixedcase.substring(0,1).toUpperCase() + mixedcase.substring(1);
		int index = mixedcase.lastIndexOf("#");
		if (index > -1) {
			mixedcase = mixedcase.substring(0, index) + "NUM";
		}
		return mixedcase;
	}
	
    /**
     * Returns the index of the first matching entry, or -1. With caseSensitive false an entry
     * matches ignoring case; with true only an exact equals match counts. targetVal must be
     * non-null.
     */
    public int indexOfEntry (String [] arr, String targetVal, boolean caseSensitive) {
		for (int i=0; i<arr.length; i++) {
			if (!caseSensitive && targetVal.equalsIgnoreCase(arr[i]))
				return i;
			else if (targetVal.equals(arr[i]))
				return i;
		}
		return -1;
	}	
	
	/**
	 * Emits one schema row into the context for each usable column in list, plus synthetic and
	 * related-object columns; the order of list matters because its first entry counts as the
	 * first column in key decisions. relationRestricter controls related objects: all records them
	 * in relatedObjects, none suppresses their expansion, and any other value expands the related
	 * object's field specs into foreign-key columns. Each row is written by filling the context's
	 * current row, attaching it to the context node and resetting it.
	 */
	public void addKeyColumns(ProcedureContext context, String tableName, 
			ArrayList<CustomFieldValue> list, boolean useAggregateItemColumn, String relationRestricter) throws ConversionException {
		CustomFieldValue row = null;
		// fieldSpecs is static, so the first schema call of any instance loads it and later calls
		// reuse it.
		if (fieldSpecs.size() == 0)
			loadFieldSpecs();
		// Set by a relationship row that belongs to this table. In the same pass it makes the loop
		// expand that row's related object instead of emitting the row itself.
		boolean continueRange = false;
		// Holds the normalized names already emitted, so a column or relationship name repeated in
		// list produces only one row.
		HashSet relationshipSet = new HashSet();
		// In relationship mode only relationship rows and their expansions are written; plain
		// columns are skipped in the loop.
		boolean isRelationship = LookupUtils.equalsIgnoreCase(config.getProperty("Operation"), "intacctGetRelationship");
		// An empty list is an error except for Subscriptions and Fixedasset, whose columns then
		// come entirely from the synthetic additions below.
		if (list.isEmpty() && !LookupUtils.equalsIgnoreCase(tableName, "Subscriptions") && !LookupUtils.equalsIgnoreCase(tableName, "Fixedasset")) {
			throw ErrorFactory.create(0, ErrorCategory.DATA_SOURCE,
					"There was no data in the table ( {0} ).",
                    new Object[] { tableName });
		}
		// Catalog and schema names come from the connection attribute, which must be a
		// ConnectionSettings; every emitted row carries both.
		ConnectionSettings settings = (ConnectionSettings) config.getAttribute("connection");
		String BaseCatalogName = settings.getCatalog();
		String BaseSchemaName = settings.getSchema();
		// Aggregate columns are appended only when the caller asks for them and the table has an
		// entry collection name or a subtotal aggregate name.
		if (useAggregateItemColumn && !LookupUtils.isEmpty(getEntryName(tableName, useLegacy)))
			list.add(newColumn ("ItemAggregate", tableName, false, "string", false, false, false, "", "ItemAggregate", false, BaseCatalogName, BaseSchemaName));
		if (useAggregateItemColumn && !LookupUtils.isEmpty(getSubtotalAggregateName(tableName)))
			list.add(newColumn ("SubtotalAggregate", tableName, false, "string", false, false, false, "", "SubtotalAggregate", false, BaseCatalogName, BaseSchemaName));
		// This else-if chain adds the synthetic columns of at most one table. They are appended at
		// the end of list, so for a non-empty list they are not the first column.
		if (LookupUtils.equalsIgnoreCase(tableName, "Employee"))
			list.add(newColumn ("SSN", tableName, false, "string", false, false, false, "Employee SSN", "SSN", false, BaseCatalogName, BaseSchemaName));
		else if (LookupUtils.equalsIgnoreCase(tableName, "Subscriptions"))
			list.add(newColumn ("Application", tableName, true, "string", true, true, false, "FILTERS of a ProjectGroup", "Application", false,  BaseCatalogName, BaseSchemaName));
		else if (LookupUtils.equalsIgnoreCase(tableName, "CompanyPreferences")) {
			list.add(newColumn ("Application", tableName, true, "string", true, true, false, "FILTERS of a ProjectGroup", "Application", false, BaseCatalogName, BaseSchemaName));
			list.add(newColumn ("Preference", tableName, false, "string", true, false, false, "FILTERS of a ProjectGroup", "Preference", false,  BaseCatalogName, BaseSchemaName));
			list.add(newColumn ("PrefValue", tableName, false, "string", true, false, false, "FILTERS of a ProjectGroup", "PrefValue", false,  BaseCatalogName, BaseSchemaName));
		}
		else if (LookupUtils.equalsIgnoreCase(tableName, "podocument") || LookupUtils.equalsIgnoreCase(tableName, "invdocument") || LookupUtils.equalsIgnoreCase(tableName,  "sodocument"))
			list.add (newColumn ("SUPDOCKEY", tableName, false, "string", false, false, false, "SUPDOCKEY", "SUPDOCKEY",  false, BaseCatalogName, BaseSchemaName));
		else if (LookupUtils.equalsIgnoreCase(tableName, "ProjectGroup"))
			list.add (newColumn ("MEMBERFILTERS", tableName, false, "string", true, false, false, "FILTERS of a ProjectGroup", "MEMBERFILTERS", false, BaseCatalogName, BaseSchemaName));
		else if (LookupUtils.equalsIgnoreCase(tableName, "Vendorgroup")) {
			list.add(newColumn ("MEMBERFILTERS", tableName, false, "string", false, false, false, "FILTERS of a Vendorgroup", "MEMBERFILTERS", false, BaseCatalogName, BaseSchemaName));
			list.add(newColumn ("SORTFIELD", tableName, false, "string", false, false, false, "SORTFIELD of a Vendorgroup", "SORTFIELD", false, BaseCatalogName, BaseSchemaName));
		}
		else if (LookupUtils.equalsIgnoreCase(tableName, "Glacctgrpmember"))
			list.add(newColumn ("ChildKey", tableName, false, "integer", false, false, false, "Child Group RECORDNO", "CHILDKEY", false, BaseCatalogName, BaseSchemaName));
		else if (LookupUtils.equalsIgnoreCase(tableName, "INVDOCUMENTPARAMS") ||
				 LookupUtils.equalsIgnoreCase(tableName, "PODOCUMENTPARAMS") ||
				 LookupUtils.equalsIgnoreCase(tableName, "SODOCUMENTPARAMS")) {
			list.add(newColumn ("RECALLS", tableName, false, "string", false, false, false, "Recall aggregate data", "RECALLS", false, BaseCatalogName, BaseSchemaName));
			list.add(newColumn ("SUBTOTALS", tableName, false, "string", false, false, false, "SUBTOTALS aggregate data", "SUBTOTALS", false, BaseCatalogName, BaseSchemaName));
			list.add(newColumn ("TOTALS", tableName, false, "string", false, false, false, "TOTALS aggregate data", "TOTALS", false, BaseCatalogName, BaseSchemaName));
		}
		else if (LookupUtils.equalsIgnoreCase(tableName, "FixedAsset")) {
			list.add(newColumn ("ObjectId", tableName, true, "string", true, false, false, "ObjectId", "ObjectId", false, BaseCatalogName, BaseSchemaName));
			list.add(newColumn ("SourceDimension", tableName, false, "string", true, false, false, "SourceDimension", "SourceDimension", false, BaseCatalogName, BaseSchemaName));
		}
		
		// For a table whose field specs name a _GETDELETEKEY column, this map holds that column
		// under the lowercase table name; it drives both isKeyColumn and isGetDeleteKey.
		Hashtable<String, String> uniqueColumns = getExcludedHashtable(tableName);
		// Whether any column is RecordNo changes the key rules. It allows the first-column name
		// key, and it turns off id keys and the rule that makes every key a delete key.
		boolean useDeleteKeyInstead = hasRecordNoColumn(list);
		for (int j=0; j < list.size(); j++) {
			row = list.get(j);
			// Columns pointing at LOCATIONENTITY are dropped before any other test.
			if (LookupUtils.equalsIgnoreCase(row.getValue("relatedobject"), "LOCATIONENTITY"))
				continue;
			boolean useRelatedObject = !LookupUtils.isEmpty(row.getValue("relationship"));
			String columnName = row.getValue("ColumnName");
			if (useRelatedObject) {
				// Many-to-many and one-to-many relationship rows produce nothing in either mode.
				if (LookupUtils.equalsIgnoreCase(row.getValue("relationship"), "MANY2MANY") || 
					LookupUtils.equalsIgnoreCase(row.getValue("relationship"), "ONE2MANY"))
					continue;
				else if (LookupUtils.equalsIgnoreCase(relationRestricter, "all")) {
					if (fieldSpecs.containsKey(row.getValue("relatedObject").toLowerCase()))
						relatedObjects.add(row.getValue("relatedObject"));
				}
				else if (LookupUtils.equalsIgnoreCase(tableName, row.getValue("tableName"))){
					continueRange = true;
					 
				}
				// In relationship mode the row is written under its relatedBy name, once per name.
				if (isRelationship) {
					columnName = row.getValue("relatedBy");
					// Only add each relationship to the schema table once.
					if (!relationshipSet.add(columnName))
						continue;
					context.setValue("Name", columnName);
					context.setValue("Relationship", row.getValue("relationship"));
					context.setValue("RelatedObject", row.getValue("relatedObject"));
					if (LookupUtils.equalsIgnoreCase(columnName, "Whenmodified"))
						context.setValue("other:IsTimeCheckColumn", "true");
					context.setValue("BaseCatalogName", BaseCatalogName);
					context.setValue("BaseSchemaName", BaseSchemaName);
					context.getNode().addChild(context.getCurrentRow());
					context.resetRow();
				}
			}
			
			// Relationship rows, and in relationship mode every row, stop here unless this row set
			// continueRange.
			if ((useRelatedObject || isRelationship) && !continueRange)
				continue;
			
			// The flag is cleared at once, so the expansion applies only to the row that set it.
			if (continueRange) {
				continueRange = false;
				// With none, the expansion is suppressed and the row still produces no column of
				// its own.
				if (LookupUtils.equalsIgnoreCase(relationRestricter, "none"))
					continue;
				String relatedObject = row.getValue("relatedObject");
				// Each field spec of the related object becomes a nullable, writable foreign-key
				// column named from the object and the spec's first field, typed by the second
				// field. For related object Customer and spec "Recordno,BIGINT" the row is
				// Customer_recordno of type BIGINT, with internal name Customer.RECORDNO. A spec
				// holding two pairs contributes only its first pair.
				if (fieldSpecs.containsKey(relatedObject.toLowerCase())) {
					for (String relatedFieldSpec : fieldSpecs.get(relatedObject.toLowerCase())) {
						// _GETDELETEKEY specs name a unique lookup column, not a foreign key, so
						// they are not expanded.
						if (LookupUtils.contains(relatedFieldSpec, "GETDELETEKEY", true))
							continue;
						// Expanded columns are delete keys only when the table is GLBatch.
						boolean GLBatchNoUpdateDelete = LookupUtils.equalsIgnoreCase(tableName, "GLBatch");
						String []parts = relatedFieldSpec.split(",");
						// The normalized name doubles as the dedup key, so a related column whose
						// name was already written is dropped.
						if (relationshipSet.add(normalizeName(relatedObject + "." + parts[0]))) {
							context.setValue("columnname", normalizeName(relatedObject + "." + parts[0]));
							context.setValue("tablename", tableName);
							context.setValue("iskey", "false");
							context.setValue("DataTypeName", parts[1]);
							context.setValue("isreadonly", "false");
							context.setValue("required", "false");
							context.setValue("isnullable", "true");
							context.setValue("description", "Foreign key for related object: " + relatedObject );
							context.setValue("other:internalName", relatedObject + "." + parts[0].toUpperCase());
							context.setValue("other:isDeleteKey", "" + GLBatchNoUpdateDelete);
							// columnName here is the relationship row's own name, not the name of
							// the expanded field.
							if (LookupUtils.equalsIgnoreCase(columnName, "Whenmodified"))
								context.setValue("other:IsTimeCheckColumn", "true");
							context.setValue("BaseCatalogName", BaseCatalogName);
							context.setValue("BaseSchemaName", BaseSchemaName);
							context.setValue("References", normalizeName(relatedObject + "." + parts[0]));
							context.getNode().addChild(context.getCurrentRow());
							context.resetRow();
						}
					}
				}
			}
			else {		
				// Key, delete-key and get-delete-key flags are derived in that order; j == 0 marks
				// the first entry of list.
				boolean isKeyColumn = isKeyColumn(tableName, columnName, uniqueColumns, j == 0, useDeleteKeyInstead);
				isKeyColumn = adjustKeyFlag(tableName, columnName, isKeyColumn);
				boolean isDeleteKey = isDeleteKey(tableName, columnName, j == 0);
				boolean isRecordNo = LookupUtils.equalsIgnoreCase(columnName, "recordNo");
				// Without a RecordNo column, every key column is also a delete key.
				if (isKeyColumn && !useDeleteKeyInstead)
					isDeleteKey = true;
				boolean isGetDeleteKey = matchesRelation(columnName, tableName, uniqueColumns);

				// The exclusion lookup uses the column name before any table prefix is added
				// below, and it ignores case.
				String excludedColumn = tableName  + ":" + columnName;
				if (indexOfEntry(excludedColumns, excludedColumn, false) >= 0)
					continue;
				
				// DataType wins; DataTypeName is the fallback when DataType is empty.
				String datatype = row.getValue("DataType");
				if (LookupUtils.isEmpty(datatype))
					datatype = row.getValue("DataTypeName");
				if (LookupUtils.equalsIgnoreCase(tableName, "Task") && LookupUtils.equalsIgnoreCase(columnName, "TaskNo"))
					datatype = "string";
				// Read-only tables force isreadonly true, and the chain below then reopens
				// specific columns. Because it is one else-if chain, at most one override applies
				// per column, whether it changes the read-only flag or the type.
				String isReadOnly =  !isReadOnlyObject(tableName) ? row.getValue("isReadOnly") : "true";
				if ((LookupUtils.equalsIgnoreCase(columnName, "Docno") || LookupUtils.equalsIgnoreCase(columnName, "Docid")) && LookupUtils.equalsIgnoreCase(tableName,  "SODOCUMENT"))
					isReadOnly = "false";
				else if (LookupUtils.equalsIgnoreCase(columnName, "ITEMID") && LookupUtils.equalsIgnoreCase(tableName, "CONTRACTUSAGE"))
					isReadOnly = "false";				
				else if (LookupUtils.equalsIgnoreCase(columnName, "FORM1099BOX") && LookupUtils.equalsIgnoreCase(tableName, "VENDOR"))
					isReadOnly = "false";				
				else if (LookupUtils.equalsIgnoreCase(columnName, "GROUPTYPE") && LookupUtils.equalsIgnoreCase(tableName, "Acctlabeltaxgroup"))
					isReadOnly = "false";				
				else if (LookupUtils.equalsIgnoreCase(columnName, "PRBATCHKEY") && LookupUtils.equalsIgnoreCase(tableName, "ARINVOICE"))
					isReadOnly = "false";				
				else if (LookupUtils.equalsIgnoreCase(columnName, "PRBATCHKEY") && LookupUtils.equalsIgnoreCase(tableName, "ARADVANCE"))
					isReadOnly = "false";				
				else if (LookupUtils.equalsIgnoreCase(columnName, "DOCPARID") && LookupUtils.equalsIgnoreCase(tableName, "SORECURDOCUMENT"))
					isReadOnly = "false";
				else if (LookupUtils.equalsIgnoreCase(columnName, "Pricelistid") && LookupUtils.equalsIgnoreCase(tableName, "SOPRICELISTENTRY") && !useLegacy)
					isReadOnly = "false";
				else if (LookupUtils.equalsIgnoreCase(columnName, "State") && LookupUtils.equalsIgnoreCase(tableName, "CONTRACT"))
					isReadOnly = "false";
				else if (LookupUtils.equalsIgnoreCase(columnName, "Budgeting") && LookupUtils.equalsIgnoreCase(tableName, "ReportingPeriod"))
					datatype = "boolean";
				else if (LookupUtils.equalsIgnoreCase(columnName, "Datetype") && LookupUtils.equalsIgnoreCase(tableName, "ReportingPeriod"))
					datatype = "double";
				else if (LookupUtils.equalsIgnoreCase("OEPRICESCHEDKEY", columnName) && LookupUtils.equalsIgnoreCase(tableName, "Customer"))
					datatype = "string";
				else if (LookupUtils.equalsIgnoreCase(tableName, "FIXEDASSET")) {
					if (LookupUtils.equalsIgnoreCase(columnName, "MODIFIEDBYUSER.LOGINID") || LookupUtils.equalsIgnoreCase(columnName, "CREATEDBYUSER.LOGINID"))
						datatype = "string";
				}
				else if (LookupUtils.equalsIgnoreCase(tableName, "bin") && (LookupUtils.equalsIgnoreCase(columnName, "MODIFIEDBY") || LookupUtils.equalsIgnoreCase(columnName, "CREATEDBY")))
					datatype = "string";
				
				// Mapping runs after the type overrides, so a key column of type string or date
				// comes out as string, while a key of type integer stays long.
				String datatypeName = mapDataType(datatype, isKeyColumn);
				// This passes every column except EMPLOYEENAME, GLDIMTEST and GLDIMTESTEGI1 coming
				// from a GLentry row while another table is being described.
				if (( LookupUtils.equalsIgnoreCase(tableName, row.getValue("tableName")) || !LookupUtils.equalsIgnoreCase(row.getValue("tableName"), "GLentry")) ||
						(!LookupUtils.equalsIgnoreCase(columnName, "EMPLOYEENAME") && !LookupUtils.equalsIgnoreCase(columnName, "GLDIMTEST") && !LookupUtils.equalsIgnoreCase(columnName, "GLDIMTESTEGI1")) ) {	
					// A column from another table gets that table's uppercase name as a prefix,
					// unless that table is the docparidtable named in the context properties. For
					// table GLBATCH, column AMOUNT from a glentry row becomes GLENTRY.AMOUNT and
					// is written as Glentry_amount.
					if (!LookupUtils.equalsIgnoreCase(tableName, row.getValue("tableName")) && 
						!LookupUtils.equalsIgnoreCase(config.getProperties().getValue("other:docparidtable"), row.getValue("tableName")))
						columnName = row.getValue("tableName").toUpperCase() + "." + columnName;
					String description = row.getValue("description");
						
					if (relationshipSet.add(normalizeName(columnName))) {
						context.setValue("columnname", normalizeName(columnName));
						context.setValue("tablename", tableName);
						context.setValue("iskey", "" + isKeyColumn);
						// Only the recordNo column is marked valid in a where clause.
						context.setValue("IsValidInWhere", "" + isRecordNo);
						context.setValue("DataTypeName", datatypeName);
						context.setValue("isreadonly", isReadOnly);
						context.setValue("other:isGetDeleteKey", "" + isGetDeleteKey);
						// Here a key column is required and therefore not nullable; other columns
						// follow their IsRequired value, which defaults to false.
						boolean isRequiredColumn = isKeyColumn || LookupUtils.toBoolean(row.getValue("IsRequired"),false);				
						context.setValue("required", "" + isRequiredColumn);
						context.setValue("isnullable", "" + !isRequiredColumn);
						context.setValue("description", description );
						context.setValue("other:internalName", columnName);
						context.setValue("other:isDeleteKey", "" + isDeleteKey);
						if (LookupUtils.equalsIgnoreCase(columnName, "Whenmodified"))
							context.setValue("other:IsTimeCheckColumn", "true");
						context.setValue("BaseCatalogName", BaseCatalogName);
						context.setValue("BaseSchemaName", BaseSchemaName);
						context.getNode().addChild(context.getCurrentRow());
						context.resetRow();
					}
				} 
			}
		} // END foreach column
	}
	
	/**
	 * Scans for a ColumnName equal to RecordNo, ignoring case. addFieldColumns calls it before
	 * adding synthetic columns, so the RECORDNO inserted for GLResolve there is not counted.
	 */
	private boolean hasRecordNoColumn(ArrayList<CustomFieldValue> columnsToCheck) throws ConversionException {
		CustomFieldValue currentNode = null;
		String columnName = "";
		for (int i = 0; i < columnsToCheck.size(); i++) {
			currentNode = columnsToCheck.get(i);
			columnName = currentNode.getValue("ColumnName");
			if (LookupUtils.equalsIgnoreCase("RecordNo", columnName)) 
				return true;
		}
		return false;
	}

	/**
	 * Emits schema rows from a field list that may include custom fields, reading each name from
	 * ColumnName or, when that is empty, from CustomColumn. Unlike addKeyColumns, it adds
	 * synthetic columns through independent ifs, so several can apply to one table. It does not
	 * prefix names from other tables, expand related objects or deduplicate rows. In relationship
	 * mode only Pt_FieldRelationship fields are written, as relationship rows.
	 */
	public void addFieldColumns(ProcedureContext context, String tableName, ArrayList<CustomFieldValue> nodeList, boolean useAggregateItemColumn) throws ConversionException {
		if (fieldSpecs.size() == 0)
			loadFieldSpecs();
		
		boolean useDeleteKeyInstead = hasRecordNoColumn(nodeList);
		boolean isRelationship = LookupUtils.equalsIgnoreCase(config.getProperty("Operation"), "intacctGetRelationship");
		// Membership in the request builder's vendor group list is tested with the table name as
		// given.
		boolean isVendorObject = LookupUtils.arrayContains(IntacctRequestBuilder.vendorGroupTables, tableName, true);
		// Unlike addKeyColumns, an empty list is an error for every table.
		if (nodeList.isEmpty()) {
			throw ErrorFactory.create(0, ErrorCategory.DATA_SOURCE,
					"There was no data in the table ( {0} ).",
                    new Object[] { tableName });
		}
		ConnectionSettings settings = (ConnectionSettings) config.getAttribute("connection");
		String BaseCatalogName = settings.getCatalog();
		String BaseSchemaName = settings.getSchema();
		if (useAggregateItemColumn && !LookupUtils.isEmpty(getEntryName(tableName, useLegacy)))
			nodeList.add(newColumn ("ItemAggregate", tableName, false, "string", false, false, false, "", "ItemAggregate", false, BaseCatalogName, BaseSchemaName));
		if (useAggregateItemColumn && !LookupUtils.isEmpty(getSubtotalAggregateName(tableName)))
			nodeList.add(newColumn ("SubtotalAggregate", tableName, false, "string", false, false, false, "", "SubtotalAggregate", false, BaseCatalogName, BaseSchemaName));
		if (LookupUtils.equalsIgnoreCase(tableName, "Employee"))
			nodeList.add(newColumn ("SSN", tableName, false, "string", false, false, false, "Employee SSN", "SSN", false, BaseCatalogName, BaseSchemaName));
		if (LookupUtils.equalsIgnoreCase(tableName, "podocument") || LookupUtils.equalsIgnoreCase(tableName, "invdocument") || LookupUtils.equalsIgnoreCase(tableName,  "sodocument"))
			nodeList.add (newColumn ("SUPDOCKEY", tableName, false, "string", false, false, false, "SUPDOCKEY", "SUPDOCKEY",  false, BaseCatalogName, BaseSchemaName));
		// Vendor-group tables get a writable MEMBERFILTERS plus the SORTFIELD and ConditionType
		// pseudo columns; ProjectGroup gets MEMBERFILTERS as read-only.
		if (LookupUtils.equalsIgnoreCase(tableName, "ProjectGroup") || isVendorObject) {
			nodeList.add (newColumn ("MEMBERFILTERS", tableName, false, "string", !isVendorObject, false, false, "FILTERS of a " + tableName, "MEMBERFILTERS", false,  BaseCatalogName, BaseSchemaName));
			if (isVendorObject) {
				CustomFieldValue node = newColumn ("SORTFIELD", tableName, false, "string", false, false, false, "SORTFIELD of a " + tableName, "SORTFIELD", false,  BaseCatalogName, BaseSchemaName);
				// Only these two nodes get the pseudo-column mark.
				node.putValue("other:ispseudocolumn", "true");
				nodeList.add (node);
				node = newColumn ("ConditionType", tableName, false, "string", false, false, false, "CONDITIONTYPE of a " + tableName + ". Valid values are: 'AND', 'OR'", "CONDITIONTYPE", false,  BaseCatalogName, BaseSchemaName);
				node.putValue("other:ispseudocolumn", "true");
				nodeList.add (node);
			}
		}
		// GLResolve's RECORDNO is inserted at index 0, so it counts as the first column for the
		// key and delete-key rules and becomes a key through the first-column Recordno rule.
		if (LookupUtils.equalsIgnoreCase(tableName, "GLResolve")) 
			nodeList.add(0, newColumn ("RECORDNO", tableName, true, "integer", true, false, false, "Record number", "RECORDNO",  true, BaseCatalogName, BaseSchemaName));
		if (LookupUtils.equalsIgnoreCase(tableName, "Glacctgrpmember")) 
			nodeList.add(newColumn ("ChildKey", tableName, false, "integer", false, false, false, "Child Group RECORDNO", "CHILDKEY", false,  BaseCatalogName, BaseSchemaName));
		// WarehouseInfo is added only when readbyname was enabled in configure.
		if (LookupUtils.equalsIgnoreCase(tableName, "Item") && readByName) 
			nodeList.add(newColumn ("WarehouseInfo", tableName, false, "string", false, false, false, "Item Warehouse info", "WAREHOUSEINFO", false,  BaseCatalogName, BaseSchemaName));
		// Vendor and Customer get two nullable restriction columns.
		if (LookupUtils.equalsIgnoreCase(tableName, "Vendor") || LookupUtils.equalsIgnoreCase(tableName, "Customer")) {
			nodeList.add(newColumn ("RESTRICTEDDEPARTMENTS", tableName, false, "string", false, false, true, "RestrictedDepartments info", "RESTRICTEDDEPARTMENTS", false,  BaseCatalogName, BaseSchemaName));
			nodeList.add(newColumn ("RESTRICTEDLOCATIONS", tableName, false, "string", false, false, true, "RestrictedLocations info", "RESTRICTEDLOCATIONS", false,  BaseCatalogName, BaseSchemaName));
		}
 		// Tables the request builder classes as document objects get a CUSTOMFIELDS string column.
 		if (IntacctRequestBuilder.isDocumentObject(tableName))
		 	nodeList.add(newColumn ("CUSTOMFIELDS", tableName, false, "string", false, false, true, "Comma seperated list of key:value info." , "customfields", false,  BaseCatalogName, BaseSchemaName));
		if (LookupUtils.equalsIgnoreCase(tableName, "INVDOCUMENTPARAMS") ||
				LookupUtils.equalsIgnoreCase(tableName, "PODOCUMENTPARAMS") ||
				LookupUtils.equalsIgnoreCase(tableName, "SODOCUMENTPARAMS")) {
			nodeList.add(newColumn ("RECALLS", tableName, false, "string", false, false, false, "Recall aggregate data", "RECALLS", false, BaseCatalogName, BaseSchemaName));
			nodeList.add(newColumn ("SUBTOTALS", tableName, false, "string", false, false, false, "SUBTOTALS aggregate data", "SUBTOTALS", false, BaseCatalogName, BaseSchemaName));
			nodeList.add(newColumn ("TOTALS", tableName, false, "string", false, false, false, "TOTALS aggregate data", "TOTALS", false, BaseCatalogName, BaseSchemaName));
		}

		Hashtable<String, String> uniqueColumns = getExcludedHashtable(tableName);
		for (int index = 0; index < nodeList.size(); index++) {
			CustomFieldValue currentNode = nodeList.get(index);
			String datatypeName = "";
			String datatype = "";
			// A field counts as a relationship field by its dataName, not by having a relationship
			// value.
			boolean isFieldRelationship = LookupUtils.equalsIgnoreCase(currentNode.getValue("dataName"), "Pt_FieldRelationship");
			String columnName = LookupUtils.isEmpty(currentNode.getValue("ColumnName")) ? currentNode.getValue("CustomColumn") : currentNode.getValue("ColumnName");
			boolean useColumn = true;
			if (!LookupUtils.isEmpty(currentNode.getValue("relationship"))) {
				// A relationship whose text splits into an empty first piece on "Many " and that
				// mentions "to Many" is dropped.
				if (LookupUtils.isEmpty(LookupUtils.split(currentNode.getValue("relationship"), "Many ")[0]) && LookupUtils.contains(currentNode.getValue("relationship"), "to Many", true)) {
					useColumn = false;
				}
				else if (LookupUtils.isEmpty(LookupUtils.split(currentNode.getValue("relationship"), "Many ")[0]) && LookupUtils.contains(currentNode.getValue("relationship"), "to One", true) ||
						 LookupUtils.isEmpty(LookupUtils.split(currentNode.getValue("relationship"), "One ")[0]) && LookupUtils.contains(currentNode.getValue("relationship"), "to Many", true)) {
					// Without a related object, such relationships are dropped.
					if (!LookupUtils.isEmpty(currentNode.getValue("relatedObject"))) {
						String reltionshipFilter = "One " + currentNode.getValue("relatedObject");
						String reltionshipFilter2 = LookupUtils.replaceAll(reltionshipFilter, "_", " ");
						if (!LookupUtils.contains(currentNode.getValue("relationship"), reltionshipFilter, true) &&
								!LookupUtils.contains(currentNode.getValue("relationship"), reltionshipFilter2, true)) {
								useColumn = false;
							}
					}
					else
						useColumn = false;
				}
			}
			// Relationship mode writes only relationship fields and ignores useColumn; otherwise
			// useColumn decides.
			if ((isFieldRelationship && isRelationship) || (!isRelationship && useColumn)) {
				// Unlike addKeyColumns, a key column is not made a delete key when the table lacks
				// RecordNo; isDeleteKey alone decides.
				boolean isKeyColumn = isKeyColumn(tableName, columnName, uniqueColumns, index == 0, useDeleteKeyInstead);
				isKeyColumn = adjustKeyFlag(tableName, columnName, isKeyColumn);
				boolean isDeleteKey = isDeleteKey(tableName, columnName, index == 0);
				boolean isGetDeleteKey = matchesRelation(columnName, tableName, uniqueColumns);
				boolean isRecordNo = LookupUtils.equalsIgnoreCase(columnName, "recordno");

				// The exclusion check applies in both modes.
				String excludedColumn = tableName  + ":" + columnName;
				if (indexOfEntry(excludedColumns, excludedColumn, false) >= 0)
					continue;

				// Relationship rows carry the field id, name, relationship text and related
				// object, with no type or key values.
				if (isRelationship) {
					context.setValue("Id", currentNode.getValue("id"));
					context.setValue("Name", columnName);
					context.setValue("Relationship", currentNode.getValue("relationship"));
					context.setValue("RelatedObject", currentNode.getValue("relatedObject"));
				}
				else {
					datatype = currentNode.getValue("DataType");
					if (LookupUtils.isEmpty(datatype))
						datatype = currentNode.getValue("DataTypeName");
					if (LookupUtils.equalsIgnoreCase(tableName, "Task") && LookupUtils.equalsIgnoreCase(columnName, "TaskNo"))
						datatype = "string";
					// MaxLength defaults to 0, which suppresses columnsize. MinimumColumnSize
					// defaults to -1, which cannot raise a length.
					int columnLength = LookupUtils.toInt(currentNode.getValue("MaxLength"),0);
					int minimumLength = LookupUtils.toInt(config.getProperty("MinimumColumnSize"),-1) ;
					// This override chain differs from the one in addKeyColumns: Docno and Docid
					// are writable on INVDOCUMENT too, and it has no ARADVANCE, SOPRICELISTENTRY
					// or CONTRACT override.
					String isReadOnly =  !isReadOnlyObject(tableName) ? currentNode.getValue("isReadOnly") : "true";
					if ((LookupUtils.equalsIgnoreCase(columnName, "Docno") || LookupUtils.equalsIgnoreCase(columnName, "Docid")) && 
							(LookupUtils.equalsIgnoreCase(tableName,  "SODOCUMENT") || 
							LookupUtils.equalsIgnoreCase(tableName,  "INVDOCUMENT")))
						isReadOnly = "false";
					else if (LookupUtils.equalsIgnoreCase(columnName, "docparid") && LookupUtils.equalsIgnoreCase(tableName, "SORECURDOCUMENT"))
						isReadOnly = "false";
					else if (LookupUtils.equalsIgnoreCase(columnName, "ITEMID") && LookupUtils.equalsIgnoreCase(tableName, "CONTRACTUSAGE"))
						isReadOnly = "false";				
					else if (LookupUtils.equalsIgnoreCase(columnName, "FORM1099BOX") && LookupUtils.equalsIgnoreCase(tableName, "VENDOR"))
						isReadOnly = "false";				
					else if (LookupUtils.equalsIgnoreCase(columnName, "GROUPTYPE") && LookupUtils.equalsIgnoreCase(tableName, "Acctlabeltaxgroup"))
						isReadOnly = "false";				
					else if (LookupUtils.equalsIgnoreCase(columnName, "PRBATCHKEY") && LookupUtils.equalsIgnoreCase(tableName, "ARINVOICE"))
						isReadOnly = "false";				
					else if (LookupUtils.equalsIgnoreCase(columnName, "Budgeting") && LookupUtils.equalsIgnoreCase(tableName, "ReportingPeriod"))
						datatype = "boolean";
					else if (LookupUtils.equalsIgnoreCase(columnName, "Datetype") && LookupUtils.equalsIgnoreCase(tableName, "ReportingPeriod"))
						datatype = "double";
					// These two price schedule columns become strings in every table, not only in
					// Customer.
					if (LookupUtils.equalsIgnoreCase(columnName, "Oepriceschedkey") || LookupUtils.equalsIgnoreCase(columnName, "PriceScheduleKey"))
						datatype = "string";
					else if (LookupUtils.equalsIgnoreCase(tableName, "FIXEDASSET"))
						if (LookupUtils.equalsIgnoreCase(columnName, "MODIFIEDBYUSER.LOGINID") || LookupUtils.equalsIgnoreCase(columnName, "CREATEDBYUSER.LOGINID"))
							datatype = "string";

					// CompanyPref's CUSTOMAUDITTRAILFIELD is skipped after the key and exclusion
					// checks, before any value is written to the row.
					if (LookupUtils.equalsIgnoreCase(columnName, "CUSTOMAUDITTRAILFIELD") && LookupUtils.equalsIgnoreCase(tableName, "CompanyPref"))
						continue;		
					if (LookupUtils.equalsIgnoreCase(tableName, "bin"))
						if (LookupUtils.equalsIgnoreCase(columnName, "MODIFIEDBY") || LookupUtils.equalsIgnoreCase(columnName, "CREATEDBY"))
							datatype = "string";
						
					String description = currentNode.getValue("description");
					String pseudo = currentNode.getValue("dataName");
					// A string key that the field describes as Pt_FieldInt is published as long;
					// every other type goes through mapDataType.
					if (isKeyColumn && datatype.equalsIgnoreCase("string") && LookupUtils.equalsIgnoreCase(pseudo, "Pt_FieldInt"))
						datatypeName = "long";
					else
						datatypeName = mapDataType(datatype, isKeyColumn);
					
					context.setValue("columnname", normalizeName(columnName));
					context.setValue("tablename", tableName);
					context.setValue("iskey", "" + isKeyColumn);
					context.setValue("IsValidInWhere", "" + isRecordNo);
					context.setValue("other:isGetDeleteKey", "" + isGetDeleteKey);
					context.setValue("DataTypeName", datatypeName);
					context.setValue("isreadonly", isReadOnly);
					boolean isRequiredColumn = isKeyColumn || LookupUtils.toBoolean(currentNode.getValue("IsRequired"),false);				
					context.setValue("required", "" + isRequiredColumn);
					context.setValue("isnullable", "" + !isRequiredColumn);
					context.setValue("description", description );
					context.setValue("other:internalName", columnName);
					context.setValue("other:isDeleteKey", "" + isDeleteKey);
					// columnsize is the larger of the field length and the configured minimum, and
					// it is set only for string columns. MaxLength 40 with MinimumColumnSize 100
					// gives 100; with no minimum it gives 40.
					if (columnLength > 0 && LookupUtils.equalsIgnoreCase(datatypeName, "string"))
						context.setValue("columnsize", (columnLength >= minimumLength) ? "" + columnLength : "" + minimumLength);
				}
				// The values from here on are written in both modes.
				if (LookupUtils.arrayContains(partialCriteriaObjects, tableName, true))
					context.setValue("other:partialCriteria", "TRUE");
				if (LookupUtils.equalsIgnoreCase(columnName, "Whenmodified"))
					context.setValue("other:IsTimeCheckColumn", "true");
				context.setValue("BaseCatalogName", BaseCatalogName);
				context.setValue("BaseSchemaName", BaseSchemaName);
				context.getNode().addChild(context.getCurrentRow());
				context.resetRow();
			}
		} // END foreach column
	}

	/**
	 * Builds a column description for a synthetic column by clearing every value on the context's
	 * node and filling the same keys the schema rows use, then returns that node. The type goes
	 * through mapDataType with the key flag, so a key of type integer is long and a key of type
	 * string or date is string.
	 */
	private CustomFieldValue newColumn(String columnName, String tableName,
			boolean iskey, String type, boolean isreadonly, boolean required, boolean isnullable, String description, String internalname, boolean is_delete_key,
						String BaseCatalogName, String BaseSchemaName) throws ConversionException {
		CustomFieldValue node = config.getNode();
		node.removeAll("*");
		node.putValue("columnname", columnName);
		node.putValue("tablename", tableName);
		node.putValue("iskey", LookupUtils.booleanToString(iskey));
		node.putValue("DataTypeName", mapDataType(type, iskey));
		node.putValue("isreadonly", LookupUtils.booleanToString(isreadonly));
		node.putValue("required", LookupUtils.booleanToString(required));
		node.putValue("isnullable", LookupUtils.booleanToString(isnullable));
		node.putValue("description", description );
		node.putValue("other:internalName", internalname);
		node.putValue("other:isDeleteKey", LookupUtils.booleanToString(is_delete_key));
		node.putValue("BaseCatalogName", BaseCatalogName);
		node.putValue("BaseSchemaName", BaseSchemaName);
		return node;
	}
	
	/**
	 * Overrides the computed key flag for GLACCTGRPHIERARCHY only: there RECORDNO is not a key,
	 * while GLACCTGRPKEY and ACCOUNTKEY are. Every other table and column keeps the flag it came
	 * in with.
	 */
	private boolean adjustKeyFlag(String tableName, String columnName, boolean isKeyColumn) {
		if (LookupUtils.equalsIgnoreCase(tableName, "GLACCTGRPHIERARCHY") && LookupUtils.equalsIgnoreCase(columnName, "RECORDNO"))
			isKeyColumn = false;
		else if (LookupUtils.equalsIgnoreCase(tableName, "GLACCTGRPHIERARCHY") && (LookupUtils.equalsIgnoreCase(columnName, "GLACCTGRPKEY") || LookupUtils.equalsIgnoreCase(columnName, "ACCOUNTKEY")))
			isKeyColumn = true;

		return isKeyColumn;
	}

	/**
	 * A read-by-name pair is a delete key in any position. Otherwise only the first column is one,
	 * and only when its table has no read-by-name entry and the column is not record#. So VENDOR's
	 * first column RECORDNO is a delete key, while for DEPARTMENT only RECORDNO is, wherever it
	 * sits.
	 */
	private boolean isDeleteKey(String tableName, String columnName, boolean isfirstColumn) {
		if (LookupUtils.arrayContains(readByNameColumns, tableName  + ":" + columnName, true))
		    return true;
		if (isfirstColumn && !isReadByName(tableName) && !LookupUtils.equalsIgnoreCase("record#", columnName))
				return true;
		return false;
	}
	
	/**
	 * True only when the lowercased table name is a key of the map and its value equals the column
	 * name, ignoring case.
	 */
	private boolean matchesRelation(String columnName, String tableName, Hashtable<String, String> uniqueColumns) {
		// The map from getExcludedHashtable has at most this table as its key, so a table without
		// a _GETDELETEKEY spec yields false.
		if (uniqueColumns.containsKey(tableName.toLowerCase()))
				return LookupUtils.equalsIgnoreCase(uniqueColumns.get(tableName.toLowerCase()), columnName);
		return false;
	}
	
	/**
	 * Applies the key rules in a fixed order and returns at the first one that decides. Document
	 * objects key only on docid, a table with a _GETDELETEKEY spec keys only on that column, and a
	 * table in keyColumns keys on its listed pairs. Next, a first column named Recordno is a key
	 * outside three named tables. Read-only tables stop there. The last fallbacks are a first
	 * column named name when a RecordNo column exists, or any id column when none does. For class,
	 * Classid is the key and Recordno is not.
	 */
	private boolean isKeyColumn(String tableName, String columnName, Hashtable<String, String> uniqueColumns, boolean isfirstColumn, boolean useDeleteKeyInstead) {
		boolean tableHasKeyColumn = hasKeyColumn(tableName);
		boolean isreadonly = isReadOnlyObject(tableName);
		if (LookupUtils.arrayContains(documentObjects, tableName, true))
			return LookupUtils.equalsIgnoreCase(columnName, "docid");
		if (uniqueColumns.containsKey(tableName.toLowerCase()))
			return LookupUtils.equalsIgnoreCase(uniqueColumns.get(tableName.toLowerCase()), columnName);
		if (tableHasKeyColumn)
			return isKeyColumnPair(tableName, columnName);
		// The three excepted tables fall through to the later rules, none of which matches
		// Recordno, so for them it is not a key.
		if (isfirstColumn && columnName.equalsIgnoreCase("Recordno"))
			if (!tableName.equalsIgnoreCase("Contractusage") && !tableName.equalsIgnoreCase("Contractallocationforbundle") && !tableName.equalsIgnoreCase("UserRestriction"))
				return true;
		if (isreadonly)
			return false;	
		if (isfirstColumn && columnName.equalsIgnoreCase("name") && useDeleteKeyInstead)
			return true;
		// if there are no Record#s then ids are keys also
		if (!useDeleteKeyInstead && columnName.equalsIgnoreCase("id"))
				return true;
		return false;
		
	}

	/**
	 * Compares names ignoring case against the list that useLegacy selects, so the same table can
	 * be read-only under one setting and writable under the other.
	 */
	public boolean isReadOnlyObject(String tableName) {
		if (useLegacy) {
			for (String readOnlyTable : legacyReadOnlyObjects)
				if (tableName.equalsIgnoreCase(readOnlyTable))
					return true;
		}
		else {
			for (String readOnlyTable : readOnlyObjects)
				if (tableName.equalsIgnoreCase(readOnlyTable))
					return true;
		}
		return false;
	}

	
	/**
	 * True when any keyColumns entry has this table before its colon, ignoring case; each entry
	 * must contain a colon for substring to work.
	 */
	public static boolean hasKeyColumn(String tableName) {
		for (String entry : keyColumns) {
			String tn = entry.substring(0, entry.indexOf(":"));
			if (tableName.equalsIgnoreCase(tn))
				return true;
		}
		return false;
	}

	/**
	 * Matches only the table part of readByNameColumns, ignoring case, whatever the column.
	 */
	public static boolean isReadByName(String tableName) {
		for (String entry : readByNameColumns) {
			String tn = entry.substring(0, entry.indexOf(":"));
			if (LookupUtils.equalsIgnoreCase(tableName, tn))
				return true;
		}
		return false;
	}

	/**
	 * Looks up the exact pair: ROLEUSERS with USERKEY builds ROLEUSERS:USERKEY, which is listed.
	 */
	public static boolean isKeyColumnPair(String tableName, String columnName) {
	    String keyEntry = tableName + ":" + columnName;
	    return LookupUtils.arrayContains(keyColumns, keyEntry, true);
	}
	
	/**
	 * number and currency become decimal and integer becomes long, whatever the key flag. Only
	 * after those checks do base64_encoded, text and every key column become string, and any other
	 * type passes through unchanged. So a key date is string, a non-key date stays date, and a key
	 * integer stays long. datatype must be non-null.
	 */
	public String mapDataType(String datatype, boolean iskey) {
		if (datatype.equalsIgnoreCase("number") || 
				datatype.equalsIgnoreCase("currency")) {
			datatype = "decimal";
		} else if (datatype.equalsIgnoreCase("integer")) {
			datatype = "long";
		} else if (datatype.equalsIgnoreCase("base64_encoded") ||
				iskey || datatype.equalsIgnoreCase("text")) {
			datatype = "string";
		}
		return datatype;
	}
	    
    /**
     * Runs the end-of-response error check with not-found classification enabled.
     */
    public void flush() throws ConversionException
    {
		finish(false);
    }
    
    /**
     * Scans the whole buffered response for an error and throws when one is found; a response
     * without an error returns normally. The flag goes to throwIfError, where true turns off the
     * not-found classification.
     */
    public void finish(boolean isSageIntacct) throws ConversionException
    {
        String errorMessage = parseErrorResponse(responseBuffer.toString(), config);
        if (!LookupUtils.isEmpty(errorMessage))
        	throwIfError(errorMessage, isSageIntacct);
    }	     
    
    /**
     * Flushes the decoder's pending input. A failure is stored in error rather than thrown, so it
     * shows up only through that field.
     */
    public void flushParser() {
	    try {
            parser.flush(true);
        } catch (Exception e) {
        	error = ErrorFactory.wrap(e);
        }
    }
    
	/**
	 * The callbacks from here to onProgress ignore their events; of the listener and sink methods,
	 * only onBytesReceived and onCharsReceived act on a response.
	 */
	@Override
	public void onTextReceived(int bufferPointer, String xml) {
	}

	@Override
	public void onNamedTextReceived(String name, int words, String xmlStr) {
	}

	@Override
	public void onServerHeader(int bufferPointer, String serverHeader) {
	}

	@Override
	public void onNameReceived(int bufferPointer, String name) {
	}

	@Override
	public void onFileHeader(String filename, String header) {

	}

	@Override
	public void onUrlStatus(String url, boolean[] httpStatus) {

	}

	@Override
	public void onRequestPrepared(byte[] credentials, String url, String queryString, String xmlData, boolean[] httpStatus) {

	}

	@Override
	public void onUrlChanged(String url) {

	}

	@Override
	public void onMessage(String url, String message, String title, String className, String type, boolean isXHTML) {

	}

	@Override
	public void onStatusCode(int statusCode) {
	}

	@Override
	public void onHeaderPair(String name, int statusCode, String value) {
		
	}

	@Override
	public void onServerError(int filesize, String processName, String actionNeeded) {
	}

	@Override
	public void onProgress(int viaHeader) {
	}

	// Only response data of type 1 is fed to the decoder.
	@Override
	public void onBytesReceived(int allow, long viaHeader,
			int encryptedDocument, byte[] length) {
	    if (allow == 1) {
	        try {
	            // The whole array is decoded. Decoder failures are stored in error and the
	            // callback returns normally.
	            parser.write(length, 0, length.length);
	        } catch (Exception e) {
	        	error = ErrorFactory.wrap(e);
	        }
	    }
	}

	@Override
	public void onCharsReceived(char[] cBuffer, int startPointer, int endPointer) throws Exception {
	    // Every chunk is kept in responseBuffer for finish before it is forwarded. The selected
	    // parser must already be assigned, or the write fails.
	    responseBuffer.append(cBuffer, startPointer, endPointer);
	    if (useStreamParser)
	        xmlStreamParser.write(cBuffer, startPointer, endPointer);
	    else 
	        xmlParser.write(cBuffer, startPointer, endPointer);
	}
	
	/**
	 * Needs configure to have created requestTransport. The argument is cast to ResponseListener,
	 * so an object of any other type throws ClassCastException.
	 */
	public void setListener(Object listener) {
		requestTransport.setListener((ResponseListener)listener);
	}
	
	/**
	 * Puts the base mappings into entryNames on every call, then the legacy mappings when
	 * useLegacy is true, and looks up the lowercase table name; an unknown table gives an empty
	 * string. With useLegacy true, GLBATCH gives GLENTRIES and ARINVOICE gives invoiceitems, while
	 * CUSTOMER gives an empty string and so gets no ItemAggregate column.
	 */
	public static String getEntryName(String tableName, boolean useLegacy) {
		entryNames.put("timesheet", "TIMESHEETENTRIES");
		entryNames.put("glbatch", "ENTRIES");

				
		entryNames.put("sodocument", "SODOCUMENTENTRIES");
		entryNames.put("podocument", "PODOCUMENTENTRIES");
		entryNames.put("allocation", "ALLOCATIONENTRIES");
		entryNames.put("apbill", "APBILLITEMS");
		entryNames.put("arinvoice", "ARINVOICEITEMS");
		entryNames.put("glbudgetheader", "GLBUDGETITEMS");
		entryNames.put("vendor", "VENDORBANKFILEDETAILS");
		entryNames.put("glacctgrp", "GLACCTRANGES");
		entryNames.put("arpymt", "ARPYMTENTRIES");
		entryNames.put("appymt", "APPYMTDETAILS");
		entryNames.put("pjestimate", "ENTRIES");
		entryNames.put("apadjustment", "APADJUSTMENTITEMS");
				
		entryNames.put("aradvance", "ARADVANCEITEMS");
		
		entryNames.put("sorecurdocument", "recursotransitems");
		// These puts come after the base ones, so for glbatch, pjestimate, arinvoice, arpymt and
		// apadjustment the legacy value wins.
		if (useLegacy) {
			entryNames.put("aprecurbill", "APRECURBILLENTRIES");
			entryNames.put("aradjustment", "ARADJUSTMENTITEMS");
			entryNames.put("arrecurinvoice", "ARRECURINVOICEENTRIES");
			entryNames.put("bankfee", "BANKFEEENTRIES");
			entryNames.put("cctransaction", "CCTRANSACTIONENTRIES");
			entryNames.put("chargepayoff", "CHARGEPAYOFFENTRIES");
			entryNames.put("creditcardfee", "CREDITCARDFEEENTRIES");
			entryNames.put("deposit", "DEPOSITENTRIES");
			entryNames.put("sorecurdocument", "recursotransitems");
			entryNames.put("fundstransfer","FUNDSTRANSFERENTRIES");
			entryNames.put("otherreceipts", "OTHERRECEIPTSENTRIES");
			entryNames.put("pjestimate", "PJESTIMATEENTRIES");	
			entryNames.put("contractbillingschedule", "CONTRACTBILLINGSCHEDULEENTRIES");
			entryNames.put("geninvoicepreview", "GENINVOICEPREVIEWLINES");
			entryNames.put("expenseadjustments", "EXPENSEADJUSTMENTSITEMS");

			entryNames.put("glbatch", "GLENTRIES");
			entryNames.put("allocation", "ALLOCATIONENTRIES");
			entryNames.put("invdocument", "INVDOCUMENTENTRIES");
			entryNames.put("arinvoice", "invoiceitems");
			entryNames.put("appymt", "APPYMTDETAILS");
			entryNames.put("arpymt", "ARPYMTDETAILS");
			entryNames.put("apadjustment", "APADJUSTMENTITEM");
		}
		if (entryNames.containsKey(tableName.toLowerCase())) {
			if (useLegacy)
				entryNames.put("arinvoice", "invoiceitems");
			return entryNames.get(tableName.toLowerCase());
		}
		return "";
	}
	
	/**
	 * Fills two mappings on first use and looks up the lowercase table name. SODocument gives
	 * SubtotalAggregate and vendorgroup gives MembersAggregate; any other table gives an empty
	 * string, which the schema builders read as no aggregate column.
	 */
	public static String getSubtotalAggregateName(String tableName) {
		if (subtotalAggregateNames.size() == 0) {
			subtotalAggregateNames.put("sodocument", "SubtotalAggregate");
			subtotalAggregateNames.put("vendorgroup", "MembersAggregate");
		}
		if (subtotalAggregateNames.containsKey(tableName.toLowerCase()))
			return subtotalAggregateNames.get(tableName.toLowerCase());
		return "";
	}
	
	// Maps the table to the column marked with a "_" suffix (e.g. _GETDELETEKEY) in its field specs.
	protected Hashtable<String, String> getExcludedHashtable(String tableName) {
		// A table without field specs gets an empty map.
		Hashtable uniqueColumns = new Hashtable<>();
		String[] values = fieldSpecs.get(tableName.toLowerCase());
		if (values == null)
			return uniqueColumns;
		// Each spec whose first field contains "_" writes the text before the first "_" under the
		// same key, so a later such spec replaces an earlier one. For class,
		// "Classid_GETDELETEKEY,VARCHAR" yields class mapped to classid.
		for (String fieldInfo : values) {
			String[] columName = LookupUtils.split(fieldInfo, ",");
			if (LookupUtils.contains(columName[0], "_", true)){
				String[] parts = LookupUtils.split(columName[0], "_");
				uniqueColumns.put(tableName.toLowerCase(), parts[0].toLowerCase());
			}
		}
		return uniqueColumns;
	}
	
	/**
	 * Loads the static spec table, keyed by lowercase table name. Each array item is
	 * "Column,TYPE", sometimes followed by a second pair that the related-object expansion
	 * ignores. A _GETDELETEKEY item names the table's unique column for getExcludedHashtable
	 * rather than a foreign-key column.
	 */
	private void loadFieldSpecs() {
		fieldSpecs.put("warehouse", new String[] {"Recordno,BIGINT", "Name_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("attendee", new String[] {"Id,BIGINT"});
		fieldSpecs.put("billing_contact", new String[] {"Id,BIGINT"});
		fieldSpecs.put("misc_supporting_document", new String[] {"Id,BIGINT"});
		fieldSpecs.put("seminar_package", new String[] {"Id,BIGINT"});
		fieldSpecs.put("seminar_registration", new String[] {"Id,BIGINT"});
		fieldSpecs.put("session", new String[] {"Id,BIGINT"});
		fieldSpecs.put("speaker", new String[] {"Id,BIGINT"});
		fieldSpecs.put("sponsor", new String[] {"Id,BIGINT"});
		fieldSpecs.put("track", new String[] {"Id,BIGINT"});
		fieldSpecs.put("venue", new String[] {"Id,BIGINT"});
		fieldSpecs.put("apadjustment", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("apbill", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("apbillpayment", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("aradjustment", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("arinvoice", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("arinvoicepayment", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("arpaymentitem", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("class", new String[] {"Recordno,BIGINT", "Classid_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("cnsacctbal", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("customer", new String[] {"Recordno,BIGINT", "CustomerId_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("department", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("eexpenses", new String[] {"Recordid,VARCHAR"});
		fieldSpecs.put("employee", new String[] {"recordno,BIGINT", "employeeid_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("glbatch", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("invdocument", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("item", new String[] {"Recordno,BIGINT", "itemid_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("location", new String[] {"Recordno,BIGINT", "locationid_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("project", new String[] {"Recordno,BIGINT,Projectid,VARCHAR", "Projectid_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("trxcurrencies", new String[] {"Code,VARCHAR"});
		fieldSpecs.put("userinfo", new String[] {"Recordno,BIGINT", "loginid_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("vendor", new String[] {"Recordno,BIGINT", "VendorId_GETDELETEKEY,VARCHAR"});
					
		fieldSpecs.put("task", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("timesheetentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("allocation", new String[] {"Recordno,VARCHAR", "allocationid_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("apaccountlabel", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("contact", new String[] {"Contactname,VARCHAR", "ContactName_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("statjournal", new String[] {"Symbol,VARCHAR"});
		fieldSpecs.put("recurdocumententry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("gaapadjjrnl", new String[] {"Title,VARCHAR"});
		fieldSpecs.put("invoicerun", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("recurglbatch", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("recurglentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("stkitdocument", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("budgetheader", new String[] {"Budgetid,VARCHAR"});
		fieldSpecs.put("glbudget", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("revrectemplmilestone", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("activitylog", new String[] {"Recordno,BIGINT,Obj_id,BIGINT"});
		fieldSpecs.put("comments", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("journal", new String[] {"Title,VARCHAR"});
		fieldSpecs.put("invpricelistentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("sopricelistentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("popricelistentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctgrp", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("acctrange", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctgrpmember", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glcompgrpmember", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glcoacatmember", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("employeeentitycontacts", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("bin", new String[] {"Binid,VARCHAR"});
		fieldSpecs.put("itemcomponent", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("taxgroup", new String[] {"Name,VARCHAR"});
		fieldSpecs.put("acctlabeltaxgroup", new String[] {"Name,VARCHAR"});
		fieldSpecs.put("eeaccountlabel", new String[] {"Accountlabel,VARCHAR"});
		fieldSpecs.put("userroles", new String[] {"Rolename,VARCHAR,Userid,VARCHAR"});
		fieldSpecs.put("customervisibility", new String[] {"Customerid,VARCHAR"});
		fieldSpecs.put("vendorvisibility", new String[] {"Vendorid,VARCHAR"});
		fieldSpecs.put("territorygroup", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("territorygrpmember", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("employeepositionskill", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("outofoffice", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("employeeoutofoffice", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("transtmplentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("porecursubtotals", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("sorecursubtotals", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("transactionruledetail", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("projecttransactionrule", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("expensepaymenttype", new String[] {"Name,VARCHAR"});
		fieldSpecs.put("poapprovalpolicy", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("poapprovaldelegatedetail", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("poapprovalruleset", new String[] {"Rulesetname,VARCHAR"});
		fieldSpecs.put("sosubtotaltemplatedetail", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("posubtotaltemplatedetail", new String[] {"Recordno,BIGINT"});
		
		fieldSpecs.put("apapprovalpolicy", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("apapprovalruleset", new String[] {"Recordno,BIGINT"});
			
		fieldSpecs.put("interentitysetup", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("entityacctdefault", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("entityacctoverride", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("expenseadjustments", new String[] {"Recordid,VARCHAR"});
		fieldSpecs.put("transtmplbatch", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("useradjbook", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("useradjjrnl", new String[] {"Title,VARCHAR"});
		fieldSpecs.put("apiusagedetail", new String[] {"Recordno,BIGINT,Function,VARCHAR"});
		fieldSpecs.put("emailtemplate", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glbudgetheader", new String[] {"Recordno,BIGINT,Budgetid,VARCHAR", "Budgetid_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("initopenitems", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("partnerfieldmap", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("apiusagesummary", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("appymt", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contract", new String[] {"Recordno,BIGINT", "ContractId_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("contractdetail", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractrevenuescheduleentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractbillingscheduleentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractexpense2schedule", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractcompliancetaskitem", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractcompliancetask", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("note", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractbillingtemplate", new String[] {"Recordno,BIGINT", "Name_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("contractcompliancenote", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractresolve", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractmeabundle", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractmeabundleentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("dropshiphistory", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("memberusergroup", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("customrolepolassignment", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractallocationdetail", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractmrrresolve", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("renewalpricingoverride", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("audithistory", new String[] {"Objectkey,VARCHAR,Id,VARCHAR"});
		fieldSpecs.put("contractnegativebilling", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractnegativebillingentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("geninvoiceprebillheader", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("geninvoiceprebillline", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("geninvoicepreview", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("geninvoicepreviewheader", new String[] {"Recordno,BIGINT"});	
		fieldSpecs.put("geninvoicerun", new String[] {"Recordno,BIGINT"});	
		fieldSpecs.put("geninvoicefilters", new String[] {"Recordno,BIGINT"});	
		fieldSpecs.put("contractrevenuetemplateentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("ictransfer", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("ictransferitem", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("scitemglgroup", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("scpurchasingdoc", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("obspctcompleted", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("invhlthrun", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("bankacctrecon", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("landedcosthistory", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("replenishment", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("reportingperiod", new String[] {"Recordno,BIGINT", "Recordno_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("cogsclosedje", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glaccount", new String[] {"Recordno,BIGINT", "accountno_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("glacctallocation", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationsource", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationbasis", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationtarget", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationreverse", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationgrp", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationgrpmember", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationsourceadjbooks", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationbasisadjbooks", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("journalseqnum", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("journalseqnumentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("costtype", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("costtypegroup", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("costtypegrpmember", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("standardcosttype", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("standardtask", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("replenishforecast", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("bankaccttxnfeed", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("bankaccttxnrecord", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("taskgroup", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("gcbook", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("gcbookentity", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("gcbookelimaccount", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("gcbookacctratetype", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("gcbookadjjournal", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("taskgrpmember", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("productionunits", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("recurglacctallocation", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contracttype", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("replenishforecastdetail", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("arpymt", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("arpymtentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractrslvaddldata", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractacprun", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctgrppurpose", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("bankacctreconrecord", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("buytoorderhistory", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("apretainagerelease", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("arretainagerelease", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("arretainagereleaseentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("iaactivity", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractacprunentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("zone", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("binsize", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("binface", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("iccyclecount", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("iccyclecountentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("creditacctrecon", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("creditacctreconrecord", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("financialinstitution", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("providerpaymentmethod", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("providerbankaccount", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("providervendor", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("inventorytasklist", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("inventoryworkqueue", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("banktxnrule", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("banktxnruleattr", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("banktxnruleset", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("banktxnrulemap", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("banktxnrulerun", new String[] {"Recordno,BIGINT"});

		fieldSpecs.put("attachments", new String[] {"SupDocId,VARCHAR,AttachmentName,VARCHAR"});
		fieldSpecs.put("dimensionrelationships", new String[] {"SourceDimension,VARCHAR,RelationshipId,VARCHAR"});
		fieldSpecs.put("dimensions", new String[] {"ObjectName,VARCHAR"});
		fieldSpecs.put("financialsetup", new String[] {"MultiBook,BIT"});
		
		fieldSpecs.put("arpayment",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("eppayment",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glentry",  new String[] {"Recordno,BIGINT"});
			
		fieldSpecs.put("podocument", new String[] {"Recordno,VARCHAR", "docid_GETDELETEKEY, VARCHAR"});
		fieldSpecs.put("sodocument",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("vendtype",  new String[] {"Name,VARCHAR,Recordno,BIGINT"});
		fieldSpecs.put("apterm",  new String[] {"Name,VARCHAR"});
		fieldSpecs.put("arterm",  new String[] {"Name,VARCHAR"});
		fieldSpecs.put("creditcard",  new String[] {"Cardid,VARCHAR"});
		fieldSpecs.put("checkingaccount",  new String[] {"Bankaccountid,VARCHAR"});
		fieldSpecs.put("savingsaccount",  new String[] {"Recordno,BIGINT", "BANKACCOUNTID_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("aprecurbill",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("eppaymentrequest",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("exchangeratetypes",  new String[] {"Id,BIGINT"});
		fieldSpecs.put("locationentity",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("projectstatus",  new String[] {"Name,VARCHAR"});
		fieldSpecs.put("projecttype",  new String[] {"Recordno,BIGINT", "name_GETDELETEKEY, VARCHAR"});
		fieldSpecs.put("sorecurdocument",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("stataccount",  new String[] {"Recordno,VARCHAR", "accountno_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("taskresources",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("timetype",  new String[] {"Recordno,BIGINT", "name_GETDELETEKEY, VARCHAR"});
		fieldSpecs.put("earningtype",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("uom",  new String[] {"Name,VARCHAR"});
		fieldSpecs.put("uomdetail",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("invpricelist",  new String[] {"Name,VARCHAR"});
		fieldSpecs.put("sopricelist",  new String[] {"Recordno,BIGINT", "name_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("popricelist",  new String[] {"Name,VARCHAR"});
		fieldSpecs.put("allocationentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("employeetype",  new String[] {"Name,VARCHAR"});
		fieldSpecs.put("aisle",  new String[] {"Aisleid,VARCHAR"});
		fieldSpecs.put("icrow",  new String[] {"Rowkey,VARCHAR"});
		fieldSpecs.put("productline",  new String[] {"Productlineid,VARCHAR"});
		fieldSpecs.put("itemwarehouseinfo",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("itemtaxgroup", new String[] {"Recordno,BIGINT", "name_GETDELETEKEY,VARCHAR"});
		fieldSpecs.put("locationgroup",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("departmentgroup",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("vendorgroup",  new String[] {"Id,VARCHAR"});
		fieldSpecs.put("customergroup",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("projectgroup",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("employeegroup",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("classgroup",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("itemgroup",  new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("custtype", new String[] {"Name,VARCHAR"});
		fieldSpecs.put("positionskill", new String[] {"Name,VARCHAR"});

		fieldSpecs.put("aprecurbillentry",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("transactionrule",  new String[] {"Name,VARCHAR"});
		fieldSpecs.put("arrecurinvoiceentry",  new String[] {"Recordno,BIGINT"});

		fieldSpecs.put("arrecurinvoice",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("cctransaction",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("fundstransfer",  new String[] {"Recordno,BIGINT"});	
		fieldSpecs.put("fundstransferentry",  new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("ddsjob",  new String[] {"Recordno,BIGINT"});
			
		fieldSpecs.put("userrights", new String[] {"Recordno,BIGINT"});
			
		fieldSpecs.put("glbudgetitem", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("roleusers", new String[] {"Rolekey,BIGINT,Userkey,BIGINT"});
		fieldSpecs.put("roles", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("usergroup", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractrevenueschedule", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractrevenue2schedule", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractbillingschedule", new String[] {"Recordno,BIGINT"});	
		fieldSpecs.put("contractmeapricelist", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractmeaitempricelist", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("contractmeaitempricelistentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("warehousegroup", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("contractgroup", new String[] {"Recordno,VARCHAR"});
		fieldSpecs.put("rolegroups", new String[] {"Rolekey,BIGINT"});

		fieldSpecs.put("rolepolicyassignment", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("roleassignment", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("geninvoicepreviewline", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("glacctallocationrun", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("apretainagereleaseentry", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("ptapplication", new String[] {"Recordno,BIGINT"});
		fieldSpecs.put("Subscriptions", new String[] {"Application,VARCHAR"});
		fieldSpecs.put("glaccountbalance", new String[] {"Period,VARCHAR"});
	}

	/**
	 * Whether the column is a key of the table by the keyColumns list ("TABLE:COLUMN").
	 */
	public static boolean isKeyColumn(String tableName, String columnName) {
		// Unlike the instance isKeyColumn, this ignores document objects, unique columns and the
		// first-column fallbacks.
		return hasKeyColumn(tableName) && isKeyColumnPair(tableName, columnName);
	}
}

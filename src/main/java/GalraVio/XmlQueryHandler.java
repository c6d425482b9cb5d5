/*
 * Sends the configured request body through requestTransport and turns the response into rows
 * pushed to the ProcedureContext. process chooses one of three routes. The first is
 * fetchWithPaths, a single-page XML read for a few fixed tables. The second is a ResultWriter XML
 * parse with per-table path mappings, where paging comes from the NumRemaining and EndOfRequest
 * attributes. The third is a StreamResultParser JSON parse, where paging depends on whether a full
 * page came back. The parsers call onRow for each record. onRow applies the Limit, writes the
 * rows@next continuation token, nulls empty fields in XML mode and pushes the row. addPathMappings
 * reads useStreamParser, xmlParser, columnMap and tableName, so process sets these before calling
 * it.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class XmlQueryHandler
    extends KeyHelper
    implements RowListener, Processor {

    /**
     * rowCount starts at PushedRows and counts rows pushed. A negative limit means no cap.
     */
    private int rowCount, limit;
    /**
     * onRow reads this to decide whether to write a rows@next token.
     */
    private boolean hasMore = false;
    /**
     * Stays -1 unless the response carries EndOfRequest. When it is 0 or more, onRow uses it to
     * override rowCount.
     */
    private int endOfRequestRow = -1;
    /**
     * The name used to build response paths. process may rewrite it to the element name found in
     * the response.
     */
    private String tableName = "";
    /**
     * Maps column names to the field names that their response paths are stored under.
     */
    private Hashtable<String, String> columnMap;
    /**
     * When true, column names are used as given instead of having their separators swapped.
     */
    private boolean useOriginalNames;

    @Override
    public void process(ProcedureContext foo)
        throws ConversionException {
        // config is the inherited context used by every helper below.
        config = foo;

        Hashtable paths = new Hashtable();
        // XML formatting is the default when the connection has no returnformatasxml setting.
        boolean formatAsXml = ((StringSource)config.getObject("connection"))
            .getBoolean("returnformatasxml", true);

        configure();
        setListener(this);

        // Seeding from PushedRows makes the numbers in rows@next continue from earlier pages.
        rowCount = LookupUtils.parseInt(config.getString("PushedRows"));
        limit = LookupUtils.parseInt(config.getString("Limit"));
        boolean preventCaseChange = LookupUtils.toBoolean(config.getString("preventCaseChange"),
            false);
        // other:docparidtable takes precedence over tablename, and both are case-normalized.
        tableName = !LookupUtils.isEmpty(config.getString("other:docparidtable")) ?
            LookupUtils.normalizeCase(config.getString(
            "other:docparidtable")) : LookupUtils.normalizeCase(config.getString("tablename"));
        // When a non-legacy name holds a slash, or when preventCaseChange is set, the raw
        // tablename is used with no normalization.
        if ((!useLegacy && tableName.contains("/")) ||
            preventCaseChange)
            tableName = config.getString("tablename");
        columnMap = (Hashtable<String, String>)foo.getObject("columnsMap");
        useOriginalNames = LookupUtils.toBoolean(foo.getString("useOriginalInternalNames"),
            false);

        // The trial balance and company preference tables are matched on the raw tablename, while
        // Dimensions and DimensionRelationships use tableName. Each of these goes through
        // fetchWithPaths, which always leaves hasMore false.
        if (LookupUtils.isEqual(config.getString("tablename"), "TRIALBALANCES") ||
            LookupUtils.isEqual(config.getString("tablename"), "TRIALBALANCESDEPARTMENTDETAIL") ||
            LookupUtils.isEqual(config.getString("tablename"), "TRIALBALANCESLOCATIONDETAIL"))
            fetchWithPaths(paths,
                "response/operation/result/data/trialbalance/", null);
        else if (LookupUtils.isEqual(config.getString("tablename"), "COMPANYPREFERENCES"))
            fetchWithPaths(paths,
                "response/operation/result/data/companypref/", null);
        else if (LookupUtils.isEqual(tableName, "Dimensions"))
            fetchWithPaths(paths,
                "/response/operation/result/data/dimensions/dimension/", null);
        else if (LookupUtils.isEqual(tableName, "DimensionRelationships"))
            fetchWithPaths(paths,
                "/response/operation/result/data/relationship/",
                "/response/operation/result/data/relationship/related");
        else if (formatAsXml || tableName.equals("financialsetup") ||
            LookupUtils.isEqual(config.getString("tablename"), "GLACCOUNTBALANCE")) {
            // This XML branch also runs for financialsetup and GLACCOUNTBALANCE when formatAsXml
            // is false.
            useStreamParser = false;
            xmlParser = new ResultWriter(config);
            xmlParser.setActive(true);
            // These renames happen before addPathMappings, so the paths use the element names
            // found in the response.
            if (tableName.equals("financialsetup"))
                tableName = "financialSetup";
            if (LookupUtils.isEqual("Subscriptions", tableName))
                tableName = "application";
            if (LookupUtils.isEqual("PODocumentApproval", tableName))
                tableName = "poapprovalhistory";
            // This must come after useStreamParser is set to false and xmlParser is created,
            // because addPathMappings uses both.
            addPathMappings(paths, "response/operation/result/data/" + tableName +
                "/");
            if (LookupUtils.isEqual(tableName, "item")) {
                // Item rows gather their WarehouseInfo elements into one WAREHOUSEINFO field.
                Hashtable multiFields = new Hashtable();
                multiFields.put("/response/operation/result/data/" + tableName +
                    "/WarehouseInfo", "WAREHOUSEINFO");
                xmlParser.setGroupFields(multiFields);
            }
            if (LookupUtils.isEqual(tableName, "INVDOCUMENTPARAMS") ||
                LookupUtils.isEqual(tableName, "PODOCUMENTPARAMS") ||
                LookupUtils.isEqual(tableName, "SODOCUMENTPARAMS")) {
                // The three document-params tables gather RECALLS, SUBTOTALS and TOTALS as grouped
                // fields.
                Hashtable multiFields = new Hashtable();
                multiFields.put(
                    "/response/operation/result/data/" + tableName + "/RECALLS",
                    "RECALLS");
                multiFields.put(
                    "/response/operation/result/data/" + tableName +
                    "/SUBTOTALS",
                    "SUBTOTALS");
                multiFields.put(
                    "/response/operation/result/data/" + tableName + "/TOTALS",
                    "TOTALS");
                xmlParser.setGroupFields(multiFields);
            }
            if (LookupUtils.isEqual(tableName, "supdoc")) {
                // Each supdoc record is an attachment element. The listtype total and end
                // attributes become NumRemaining and EndOfRequest, which drive the paging below.
                xmlParser.setRecordPath(
                    "response/operation/result/data/supdoc/attachments/attachment");
                paths.put("response/operation/result/listtype@total",
                    "NumRemaining");
                paths.put("response/operation/result/listtype@end",
                    "EndOfRequest");
                paths.put(
                    "response/operation/result/data/supdoc/attachments/attachment/attachmentname",
                    "attachmentname");
                paths.put(
                    "response/operation/result/data/supdoc/attachments/attachment/attachmenttype",
                    "attachmenttype");
                paths.put(
                    "response/operation/result/data/supdoc/attachments/attachment/attachmentdata",
                    "attachmentdata");
            }
            // The listtype attribute of data becomes SourceDimension only for the
            // DimensionRelatedObjectIds request.
            if (LookupUtils.isEqual(config.getString("DimensionRelatedObjectIdTable"),
                "DimensionRelatedObjectIds"))
                paths.put(
                    "response/operation/result/data@listtype", "SourceDimension");
            if (LookupUtils.isEqual(tableName, "DimensionRestrictedData")) {
                // Clearing paths drops every column mapping added earlier, leaving only
                // RelatedDimension and the multi-valued RelatedRecordKeys.
                tableName = "RestrictedData";
                paths.clear();
                paths.put(
                    "response/operation/result/data/RestrictedData/dimension",
                    "RelatedDimension");
                Hashtable multiFields = new Hashtable();
                multiFields.put(
                    "/response/operation/result/data/RestrictedData/value/",
                    "RelatedRecordKeys");
                xmlParser.setMultiFields(multiFields);
            }
            xmlParser.setRowListener(this);
            // userrestriction, AccountBalanceSynchronous (matched on the "table" key) and
            // AccountBalanceByDimensions pass true to configure. The last two are also
            // single-record, and AccountBalanceByDimensions reads the accountbalance element.
            if (LookupUtils.isEqual(tableName, "userrestriction"))
                xmlParser.configure(paths,
                    "response/operation/result/data/" + tableName + "/", true);
            else if (LookupUtils.isEqual(config.getString("table"),
                "AccountBalanceSynchronous")) {
                xmlParser.configure(paths,
                    "response/operation/result/data/" + tableName + "/", true);
                xmlParser.setSingleRecord(true);
            }
            else if (LookupUtils.isEqual(tableName, "AccountBalanceByDimensions")) {
                xmlParser.configure(paths,
                    "response/operation/result/data/accountbalance/", true);
                xmlParser.setSingleRecord(true);
            }
            else
                xmlParser.configure(paths,
                    "response/operation/result/data/" + tableName + "/", false);
            xmlParser.setFormat("xml");
            try {
                requestTransport.setBody(config.getString("data"));
                requestTransport.send("post");
            }
            catch (ConversionException ce) {
                // A 502 error is wrapped only in legacy mode, and other errors are rethrown as
                // they are. Either way, the finally block closes the transport and flushes the
                // parser.
                if (LookupUtils.contains(LookupUtils.getMessage(ce), "502", true) && useLegacy)
                    throw ErrorFactory.wrap(ce);
                else
                    throw ce;
            }
            finally {
                requestTransport.close();
                flushParser();
            }
            /* Parse out NumRemaining to decide whether more rows remain */
            try {
                // numRemaining stays -1 when the DimensionRelatedObjectIds response has no
                // NumRemaining, so hasMore ends up false. For other tables, a missing attribute
                // makes get(0) fail on null, which the catch below handles.
                int numRemaining = -1;
                if (LookupUtils.isEqual("DimensionRelatedObjectIds",
                    config.getString("DimensionRelatedObjectIdTable"))) {
                    if (xmlParser.getAttributes().get(
                        "NumRemaining") == null) {
                        hasMore = false;
                        xmlParser.close();
                        responseBuffer.setLength(0);
                    }
                    else
                        numRemaining = LookupUtils.toInt((String)xmlParser.getAttributes()
                            .get("NumRemaining").get(0), -1);
                }
                else
                    numRemaining = LookupUtils.toInt((String)xmlParser.getAttributes()
                        .get("NumRemaining").get(0), -1);
                if (LookupUtils.isEqual(tableName, "supdoc")) {
                    // Worked example: total 250 and end 99 give 250 - (99 + 1) = 150, so hasMore
                    // is true.
                    int endOfRequest = LookupUtils.toInt((String)xmlParser.getAttributes()
                        .get("EndOfRequest").get(0), -1);
                    numRemaining -= (endOfRequest + 1);
                }
                hasMore = (numRemaining > 0);
                // A legacy count query that returns no rows still pushes one row with totalCount
                // "0".
                if (useLegacy &&
                    LookupUtils.toBoolean(config.getInput().get("countQueryStatement"), false) &&
                    xmlParser.getRows().size() == 0) {
                    config.getValues().set("totalCount", "0");
                    config.push();
                }
            }
            catch (NullPointerException npe) {
                // A null failure ends paging and records the error. It is rethrown only when
                // NumRemaining exists, which means the null came from somewhere else, such as a
                // missing EndOfRequest. Otherwise it is treated as the last page.
                hasMore = false;
                error = ErrorFactory.fromThrowable(npe);
                flush();
                if (xmlParser.getAttributes().containsKey("NumRemaining"))
                    throw error;

            }
            // This value is kept for onRow, which sets rowCount to it plus one.
            if (xmlParser.getAttributes().get("EndOfRequest") != null)
                endOfRequestRow = LookupUtils.toInt((String)xmlParser.getAttributes()
                    .get("EndOfRequest").get(0), -1);
            xmlParser.close();
        }
        else {
            // JSON route: the paths take the "/[name]" form, and the vendor visibility settings
            // are applied before the mappings are added.
            useStreamParser = true;
            xmlStreamParser = new StreamResultParser(config);
            xmlStreamParser.setActive(true);
            applyVendorVisibility();
            addPathMappings(paths, "/");
            xmlStreamParser.setRowListener(this);
            xmlStreamParser.configure(paths, "/", false);
            xmlStreamParser.setFormat("json");

            try {
                requestTransport.setBody(config.getString("data"));
                requestTransport.send("post");
            }
            finally {
                requestTransport.close();
                flushParser();
            }
            // The page counts as full when the rows read reach pagesize. For example, with
            // pagesize 100, 100 rows give true and 99 give false.
            hasMore = xmlStreamParser.getRowCount() >= LookupUtils.toInt(config.getString("pagesize"),
                -1);
            xmlStreamParser.close();
        }
        // Final flush after either route.
        flush();
    }

    private void applyVendorVisibility()
        throws ConversionException {
        // Only the VENDORVISIBILITY table gets multi-valued restricted locations and departments
        // and DEFAULT_MODE.
        if (LookupUtils.isEqual(config.getString("tablename"), "VENDORVISIBILITY")) {
            Hashtable mappings = new Hashtable();
            mappings.put("/RESTRICTEDLOCATIONS", "RESTRICTEDLOCATIONS");
            mappings.put("/RESTRICTEDDEPARTMENTS", "RESTRICTEDDEPARTMENTS");
            xmlStreamParser.setMultiFields(mappings);
            xmlStreamParser.setMode(StreamResultParser.DEFAULT_MODE);
        }
    }

    private void addPathMappings(Hashtable paths, String basePath)
        throws ConversionException {
        // For GETDELETED, every column description is put under the one OBJECTKEY path. Each put
        // replaces the one before, so that path keeps a single description.
        boolean selectDeleted = LookupUtils.isEqual(config.getString("operation"),
            "GETDELETED");

        Hashtable multiFields = new Hashtable();
        // Stream mode skips the aggregate columns and uses bracketed keys. For example,
        // "Address/City" becomes "/[Address.City]" unless useOriginalNames is set.
        if (useStreamParser) {
            Enumeration e = columnMap.keys();
            while (e.hasMoreElements()) {
                String colName = (String)e.nextElement();
                String colDescription = columnMap.get(colName);
                if (selectDeleted)
                    paths.put(basePath + "[OBJECTKEY]", colDescription);
                else if (!LookupUtils.isEqual(colName, "ItemAggregate") &&
                    !LookupUtils.isEqual(colName, "SubtotalAggregate"))
                    paths.put(basePath + "[" + (useOriginalNames ?
                            colName : LookupUtils.replace(colName, "/",
                            ".")) + "]",
                            colDescription);
            }
        }
        else {
            // XML mode always maps the resultId, numremaining and totalcount attributes. process
            // reads NumRemaining from these to decide on paging.
            paths.put("response/operation/result/data@resultId", "ResultId");
            paths.put("response/operation/result/data@numremaining",
                "NumRemaining");
            paths.put("response/operation/result/data@totalcount",
                "TotalCount");
            Enumeration e = columnMap.keys();
            while (e.hasMoreElements()) {
                String colName = (String)e.nextElement();
                String colDescription = columnMap.get(colName);
                if (selectDeleted)
                    paths.put(basePath + "OBJECTKEY", colDescription);
                else if (LookupUtils.isEqual(colName, "ItemAggregate") ||
                    LookupUtils.isEqual(colName, "SubtotalAggregate"))
                    continue;
                else if (LookupUtils.isEqual(tableName, "REPORTINGPERIOD") &&
                    LookupUtils.isEqual(colName, "Record#")) {
                    // The REPORTINGPERIOD column Record# is read from the RECORD element.
                    paths.put(basePath + "RECORD", colDescription);
                }
                else if (LookupUtils.isEqual(tableName, "Vendor") &&
                    LookupUtils.isEqual(colName, "RESTRICTEDLOCATIONS")) {
                    // multiFields is one map that grows as columns are read, so each
                    // setMultiFields call passes all the entries collected so far.
                    multiFields.put("/response/operation/result/data/" +
                        tableName
                        + "/RESTRICTEDLOCATIONS/LOCATIONID",
                        "restrictedlocations");
                    xmlParser.setMultiFields(multiFields);
                }
                else if (LookupUtils.isEqual(tableName, "Vendor") &&
                    LookupUtils.isEqual(colName, "RESTRICTEDDEPARTMENTS")) {
                    multiFields.put("/response/operation/result/data/" +
                        tableName
                        + "/RESTRICTEDDEPARTMENTS/DEPARTMENTID",
                        "restricteddepartments");
                    xmlParser.setMultiFields(multiFields);
                }
                else if (LookupUtils.isEqual(tableName, "Customer") &&
                    LookupUtils.isEqual(colName, "RESTRICTEDLOCATIONS")) {
                    multiFields.put("/response/operation/result/data/" +
                        tableName
                        + "/RESTRICTEDLOCATIONS/LOCATIONID",
                        "restrictedlocations");
                    xmlParser.setMultiFields(multiFields);
                }
                else if (LookupUtils.isEqual(tableName, "Customer") &&
                    LookupUtils.isEqual(colName, "RESTRICTEDDEPARTMENTS")) {
                    multiFields.put("/response/operation/result/data/" +
                        tableName
                        + "/RESTRICTEDDEPARTMENTS/DEPARTMENTID",
                        "restricteddepartments");
                    xmlParser.setMultiFields(multiFields);
                }
                else if (LookupUtils.isEqual(tableName, "vendor") &&
                    LookupUtils.isEqual(colName, "VENDORBANKFILEDETAILS")) {
                    // Vendor bank file details are grouped fields, not multi fields.
                    multiFields.put("/response/operation/result/data/" +
                        tableName
                        + "/VENDORBANKFILEDETAILS/vendorbankfiledetail",
                        "vendorbankfiledetails");
                    xmlParser.setGroupFields(multiFields);
                }
                else if (LookupUtils.isEqual(tableName, "CreditCard") &&
                    (LookupUtils.isEqual(colDescription, "location") ||
                    LookupUtils.contains(colDescription, "locationnum",
                    true)) && useLegacy) {
                    // CreditCard location and department columns in legacy mode get no plain path.
                    // They are collected here and applied after the loop.
                    multiFields.put("/response/operation/result/data/" +
                        tableName
                        + "/LOCATION", "location");
                }
                else if (LookupUtils.isEqual(tableName, "CreditCard") &&
                    (LookupUtils.isEqual(colDescription, "dept") ||
                    LookupUtils.contains(colDescription, "deptnum",
                    true)) && useLegacy) {
                    multiFields.put("/response/operation/result/data/" +
                        tableName
                        + "/DEPT", "dept");
                }
                else if (LookupUtils.isEqual(tableName, "application"))
                    paths.put("response/operation/result/data/application/",
                        "application");
                else if (LookupUtils.isEqual(tableName, "savingsaccount"))
                    paths.put(basePath + LookupUtils
                        .normalizeName(stripFragment(colName)),
                        colDescription);
                else if (LookupUtils.isEqual(tableName, "statjournal"))
                    paths.put(basePath + LookupUtils
                        .normalizeName(stripFragment(colName)),
                        colDescription);
                else if (LookupUtils.isEqual(tableName, "vendor") &&
                    !LookupUtils.isEqual(colName, "VENDORBANKFILEDETAILS")) {
                    // Vendor columns are mapped in both slash form and dot form. For example,
                    // "A.B" gives both "A/B" and "A.B".
                    paths.put(basePath +
                        stripFragment(useOriginalNames ?
                        colName : LookupUtils.replace(colName, ".", "/")),
                        colDescription);
                    paths.put(basePath +
                        stripFragment(useOriginalNames ?
                        colName : LookupUtils.replace(colName, "/", ".")),
                        colDescription);
                }
                else
                    paths.put(basePath + stripFragment(useOriginalNames ?
                        colName : LookupUtils.replace(colName, "/", ".")),
                        colDescription);
            }
            // The CreditCard multi fields are applied once, after every column has been read.
            if (LookupUtils.isEqual(tableName, "CreditCard") &&
                multiFields.size() > 0)
                xmlParser.setMultiFields(multiFields);
        }
    }

    private String stripFragment(String value) {
        // Cuts at the last '#'. "Record#" becomes "Record", "a#b#c" becomes "a#b", and a name with
        // no '#' stays as it is.
        int pound = value.lastIndexOf("#");
        if (pound > -1)
            value = value.substring(0, pound);
        return value;
    }

    @Override
    public void onRow(ProcedureContext foo)
        throws ConversionException {
        // Rows past the limit are dropped. For example, with limit 100 and rowCount 98, two more
        // rows are pushed and the rest are ignored.
        if (limit < 0 || rowCount < limit) {
            // The count is raised first, so rows@next holds the position of this row.
            rowCount++;
            if (hasMore) {
                // When EndOfRequest was 99, every row gets rowCount 100.
                if (endOfRequestRow >= 0)
                    rowCount = (endOfRequestRow + 1);
                // Legacy mode writes "count|resultid", using an empty resultid when it is missing.
                // Otherwise it writes "count|count".
                if (useLegacy) {
                    String resultId = (foo.getValues().get("resultid") == null) ? ""
                        : foo.getValues()
                        .get("resultid");
                    foo.getValues().set("rows@next", rowCount + "|" + resultId);
                }
                else
                    foo.getValues().set("rows@next", rowCount + "|" + rowCount);
            }
            // Empty values are set to null only on the XML route.
            if (!useStreamParser)
                clearEmptyFields(foo);
            // Checks the raw tablename, since tableName was renamed to RestrictedData. Each row
            // gets the request's Dimension and DimensionKey.
            if (LookupUtils.isEqual(
                config.getString("tablename"), "DimensionRestrictedData")) {
                foo.getValues().set("Dimension", config.getInput().get("Dimension"));
                foo.getValues()
                    .set("DimensionKey", config.getInput().get("DimensionKey"));
            }
            foo.push();
        }
    }

    /**
     * sets every empty value of the current row to null
     */
    private void clearEmptyFields(ProcedureContext foo)
        throws ConversionException {
        CustomFieldValue cfv = foo.getValues();
        Enumeration keyPaths = Collections.enumeration(
            cfv.getMap().keySet());
        while (keyPaths.hasMoreElements()) {
            String keyPath = (String)keyPaths.nextElement();
            // Each key whose value is empty is set to null.
            if (LookupUtils.isEmpty(cfv.get(keyPath)))
                foo.getValues().set(keyPath, (String)null);
        }
    }

    /**
     * Runs a single-page XML fetch under node. When multiNode is given, records are read from that
     * nested element without the parent's fields, as DimensionRelationships does with related.
     */
    private void fetchWithPaths(Hashtable paths, String node,
        String multiNode)
        throws ConversionException {
        useStreamParser = false;
        xmlParser = new ResultWriter(config);
        xmlParser.setActive(true);
        addPathMappings(paths, node);
        xmlParser.setRowListener(this);
        if (!LookupUtils.isEmpty(multiNode)) {
            xmlParser.setRecordPath(multiNode);
            xmlParser.setIncludeParent(false);
        }
        xmlParser.configure(paths, node, false);
        xmlParser.setFormat("xml");
        try {
            requestTransport.setBody(config.getString("data"));
            requestTransport.send("post");
        }
        finally {
            requestTransport.close();
            flushParser();
        }
        // These tables never page, so hasMore is always false afterwards.
        hasMore = false;
        xmlParser.close();
    }

    @Override
    public void onRows(ArrayList<CustomFieldValue> aLinkedList) { };

    @Override
    public String describe() {
        // This processor always describes itself with an empty string.
        return "";
    };
}

/*
 * Turns the pending row updates of a document query into the XML body of an Intacct create or
 * update request for sales, purchase, inventory or recurring sales documents. The constructor
 * fixes the document type and operation and loads the column map, which both filters the output
 * columns and orders them through the comparator. prepareStatement collects the column names,
 * sorts them and writes one object node per row into an XmlBuilder. Along the way it renames the
 * line-item column and turns custom fields, contacts and dates into nested elements. For recurring
 * sales documents it first resolves the customer name to an id with a separate query.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

public class DocumentRequestBuilder extends IntacctRequestBuilder
{

    /**
     * Orders the output column names by the document's column map, so the elements come out in the
     * sequence that map defines.
     */
    private CustomFieldComparator           mapper;
    /**
     * Column map for this document type and operation; only columns whose lower-cased name is a
     * key here are written as elements.
     */
    private DocumentColumnMap                metadata;
    private String                          operation;
    private String                          documentType;
    private String                          customerId;

    /**
     * init must run first because operationName and the inherited request state it sets up are
     * used right after.
     */
    public DocumentRequestBuilder(String documentType, ProcedureContext pProc) throws ConversionException {
        init(pProc);
        this.documentType = documentType;
        this.operation = operationName();
        metadata = new DocumentColumnMap(documentType, operation);
        mapper = new CustomFieldComparator(metadata.getColumnMap());
    }

    
    public String prepareStatement() throws ConversionException
    {
        // Each entry is one row to send; the first row also drives the query builder update and
        // the customer lookup.
        CustomFieldValue[] upes = buildBulkRowsFromUpdates();
        // The customer id is replaced before any XML is built, so the output carries the resolved
        // id rather than the entered name.
        if (LookupUtils.isEqual(this.documentType, "SORECURDOCUMENT")) {
            lookupCustomerId(upes);

        }
        // Applying the first row fills the query builder's updated keys, which are read two lines
        // below as the custom field names.
        queryBuilder.applyUpdate(upes[0]);
        int columnCount = this.query.getStatement().getColumns().size();
        ArrayList alCustomFields = queryBuilder.getUpdatedKeys();
        int totalCustomFieldCount = alCustomFields != null ? alCustomFields.size() : 0;
        //create an array of column names using the columns from the select clause, and the
        //custom field columns
        String[] samplesArray = new String[columnCount + totalCustomFieldCount + 1];
        // Unformatted output, so nested item and date elements are added without extra whitespace.
        XmlBuilder keyNote = new XmlBuilder();
        keyNote.setFormatted(false);
        
        for (int i = 0; i < columnCount; i++) 
        {
            samplesArray[i] = this.query.getStatement().getColumns().get(i).getName();
            // The line-item aggregate column becomes the element name the request expects for the
            // document and operation, e.g. SODocument with create gives sotransitems; recurring
            // documents use recursotransitems for every operation, and any other pairing keeps the
            // raw name.
            if (LookupUtils.isEqual(this.itemAggregateName, this.query.getStatement().getColumns().get(i).getName())) {
                if (LookupUtils.isEqual(this.documentType,  "SODocument") && LookupUtils.isEqual(this.operation,  "create") ) {
                   samplesArray[i] = "sotransitems";
                } else if (LookupUtils.isEqual(this.documentType, "SODocument") && LookupUtils.isEqual(this.operation,  "update") ) {
                    samplesArray[i] = "updatesotransitems";
                } else if (LookupUtils.isEqual(this.documentType,  "PODocument") && LookupUtils.isEqual(this.operation,  "create") ) {
                   samplesArray[i] = "potransitems";
                } else if (LookupUtils.isEqual(this.documentType, "PODocument") && LookupUtils.isEqual(this.operation,  "update") ) {
                    samplesArray[i] = "updatepotransitems";
                }else if (LookupUtils.isEqual(this.documentType,  "INVDOCUMENT") && LookupUtils.isEqual(this.operation,  "create") ) {
                   samplesArray[i] = "ictransitems";
                } else if (LookupUtils.isEqual(this.documentType, "INVDOCUMENT") && LookupUtils.isEqual(this.operation,  "update") ) {
                    samplesArray[i] = "updateictransitems";
                } else if (LookupUtils.isEqual(this.documentType, "SORECURDOCUMENT") ) {
                    samplesArray[i] = "recursotransitems";
                }
                
            } else {
                samplesArray[i] = mapColumnName(samplesArray[i], this.objectName);
            }
        }
        // The last slot always holds customfields; with 3 select columns and 2 custom fields the
        // array has 6 slots, indices 0 to 2 take the columns, 3 and 4 the custom fields and 5
        // customfields.
        samplesArray[samplesArray.length - 1] = "customfields";

        if (totalCustomFieldCount > 0) {
            int customColumnIndex = columnCount;
            for (int i = 0; i < totalCustomFieldCount; i++)
            {
                samplesArray[customColumnIndex + i] = (String)alCustomFields.get(i);
            }
        }
        // Order the fields with the comparator
        LookupUtils.sort(samplesArray, mapper);
        // The sort must precede this loop, since elements are written in array order; position is
        // the row index used in every element path.
        int position = 0;
        for (int i = 0; i < upes.length; i++)
        {
            String attributes = "";
            
            // An update names the document by its key (isEqual ignores case: the operation is "update").
            if (LookupUtils.isEqual(this.operationName(), "UPDATE")) {
                keyNote.set(this.buildObjectPath(this.operationName(), 2) + "@key", this.queryBuilder.getPrimaryKeyValue());
            }            
            
            for (int col = 0; col < samplesArray.length; col++)
            {
                boolean addCDATA = true;
                String columnName = samplesArray[col];
                FieldInfo fi;
                
                // The name is read back from fi, so a column known to the table metadata is used
                // in the form the metadata gives it.
                if (this.tableMeta.hasField(columnName)) {
                    fi =  this.tableMeta.getField(columnName);
                } else {
                    fi = new FieldInfo(columnName, "");
                }      
                columnName = fi.getName();
                
                // Columns missing from the column map are not written here; they only reach the
                // output as customfield entries built by buildGlTransaction.
                if (metadata.getColumnMap().containsKey(columnName.toLowerCase())) 
                {
                    int colType = fi.getType();
                    // position advances once per row, so each row writes to its own index of the
                    // object path.
                    String nodePath = buildObjectPath(this.operationName(), 2) + "[" + position + "]/";
                    String colValue = upes[i].getValue(columnName);
                    
                    nodePath += columnName.toLowerCase();
                    // With no value in the row, the customfield elements are built from the
                    // columns the column map lacks; otherwise the value is read as comma-separated
                    // name:value pairs, so "color:red,size:L" gives two customfield elements.
                    if (LookupUtils.isEqual("customfields", columnName)) {
                        addCDATA = false;
                        if (LookupUtils.isEmpty(colValue)) {
                            colValue = buildGlTransaction(new CustomFieldValue[] { upes[i] }, samplesArray);
                        } else {
                          String[] fieldPieces = LookupUtils.split(colValue, ",");
                          StringBuilder sb = new StringBuilder();
                          for (int j = 0; j < fieldPieces.length; j++) {
                              String[] alFieldPieces = LookupUtils.split(fieldPieces[j], ":");
                              sb.append(LookupUtils.format("<customfield><customfieldname>{0}</customfieldname><customfieldvalue>{1}</customfieldvalue></customfield>", new String[] { escapeXml(alFieldPieces[0]), escapeXml(alFieldPieces[1]) }));
                          }
                          colValue = sb.toString();                      
                        }
                    }
                    // Each line-item column takes the row's aggregate value, which is already XML,
                    // so CDATA wrapping is turned off to keep it as markup.
                    if (LookupUtils.isEqual("sotransitems", columnName) || LookupUtils.isEqual("updatesotransitems", columnName)) {
                         colValue = upes[i].getValue(this.itemAggregateName);
                         addCDATA = false;
                    }
                    if (LookupUtils.isEqual("potransitems", columnName) || LookupUtils.isEqual("updatepotransitems", columnName)) {
                         colValue = upes[i].getValue(this.itemAggregateName);
                         addCDATA = false;
                    }
                    if (LookupUtils.isEqual("ictransitems", columnName) || LookupUtils.isEqual("updateictransitems", columnName)) {
                         colValue = upes[i].getValue(this.itemAggregateName);
                         addCDATA = false;
                    }
                    if (LookupUtils.isEqual("recursotransitems", columnName)) {
                         colValue = upes[i].getValue(this.itemAggregateName);
                         addCDATA = false;
                    }
                    // Contact columns are wrapped in a contactname element; the value is escaped
                    // by hand because it is no longer sent as CDATA.
                    if (LookupUtils.isEqual(columnName, "returnto") || LookupUtils.isEqual(columnName, "payto") ) {
                        colValue = "<contactname>" + escapeXml(colValue) + "</contactname>";
                        addCDATA = false;
                   }
                    // 91 and 93 are the java.sql.Types codes of DATE and TIMESTAMP
                    if (LookupUtils.contains(dateFields, columnName, true) || colType == 91 || colType == 93) {
                        // A value that does not parse becomes null; otherwise the date is split
                        // into year, month and day child elements.
                        SageDate date = LookupUtils.parseDate(colValue, null);
                        colValue = date == null ? null : LookupUtils.format("\r\n    <year>{0}</year>\r\n    <month>{1}</month>\r\n    <day>{2}</day>\r\n", new String[] { date.getYear() + "", date.getMonth() + "", date.getDay() + "" });
                        addCDATA = false;                    
                    }
                     
                    // addCDATA is still true only for plain values; every branch that builds
                    // markup has set it to false.
                    keyNote.put(nodePath, colValue, addCDATA);
                }
            }
            // Advanced once per row, so rows land at indexes 0, 1, 2 in the order of upes.
            position++;
        }
        return (keyNote.toString());
    }
    
    /**
     * Only the first row is looked up, by matching the customer NAME field against its customerid
     * value; a match overwrites that value with the CUSTOMERID that was found.
     */
    private void lookupCustomerId(CustomFieldValue[] upes) throws ConversionException {
        String selectRequestRaw = this.buildRequestMessage("OBTAIN_CUSTOMERID", "customer", "",
                1000, "",
                LookupUtils.format("<equalto>\n<field>{0}</field>\n<value>{1}</value>\n</equalto>\n",
                        new String[] { "NAME", escapeXml(upes[0].getValue("customerid")) }),
                "CUSTOMERID");
        // These request row entries describe the select for the query handler that runs below.
        this.requestRow.put("data", selectRequestRaw);
        this.requestRow.put("tablename", "customer");
        this.requestRow.put("pushedrows", "0");
        this.requestRow.put("limit", "-1");

        // set up the map of columns
        Hashtable columnsMap = new Hashtable();
        // Maps the response field CUSTOMERID to itself, so the result row exposes it under that
        // name.
        columnsMap.put("CUSTOMERID", "CUSTOMERID");
        this.context.setObject("columnsMap", columnsMap);

        CustomFieldValue[] temp = this.context.execute(new XmlQueryHandler(), requestRow);

        // if we found a record, store its id in the row, else throw an error
        if ((temp == null) || (temp.length == 0))
        {
            // No match fails the whole request instead of sending the entered name as the id.
            throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().setMessage("No CustomerName found with the specified name: " + upes[0].getValue("customerid")).build());
        } else {
            // A match with an empty id leaves the entered customerid unchanged.
            if (!LookupUtils.isEmpty(temp[0].getValue("customerid"))) {
                this.customerId = temp[0].getValue("customerid");
                upes[0].setValue("customerid", this.customerId);
             }
        }
    }


    /**
     * For each column absent from the column map, one customfield element is appended per row;
     * during an update the first updated key is skipped, so the record's key is not sent as a
     * custom field.
     */
    private String buildGlTransaction(CustomFieldValue[] upes, String[] samplesArray) throws ConversionException {
        // Builds customfield elements for the columns that are not in the metadata

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < samplesArray.length; i++) {
            for (int j = 0; j < upes.length; j++) {
                if (!metadata.getColumnMap().containsKey(samplesArray[i].toLowerCase()) &&
                    (!LookupUtils.isEqual("UPDATE", this.operation ) || !LookupUtils.isEqual(samplesArray[i], queryBuilder.getUpdatedKeys().get(0)))
                    ){
                   sb.append(LookupUtils.format("<customfield><customfieldname>{0}</customfieldname><customfieldvalue>{1}</customfieldvalue></customfield>", new String[] { escapeXml(samplesArray[i]), escapeXml(upes[j].getValue(samplesArray[i]))} ));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the five XML special characters with entities, e.g. a&b becomes a&amp;b; null is
     * returned unchanged.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

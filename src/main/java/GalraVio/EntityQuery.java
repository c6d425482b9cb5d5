/*
 * Builds and sends one page of a query against a remote entity, then reshapes each returned row
 * before pushing it to the context. process reads the limit, the paging position and the field
 * map, picks a SELECT, READ or document request, publishes the column map, and sends the request
 * with this object as the row receiver. receiveRow then attaches item-list XML, splits combined
 * CREDITCARD columns, expands USERRESTRICTION rows and fills AccountBalanceByDimensions columns.
 * The fields that process sets, such as fieldMap, hasCount and the dimension flags, are read by
 * receiveRow and its helpers, so process must run before rows arrive.
 */
package GalraVio;

import java.util.Hashtable;

public class EntityQuery extends IntacctRequestBuilder implements StatementProvider, Processor
{

  /**
   * Rows already delivered by earlier pages, taken from the first part of rows@next and compared
   * with the limit to stop paging.
   */
  private int pushedRows;
  /**
   * Legacy continuation key from rows@next, passed on to the request builders.
   */
  private String nextKey;
  /**
   * Description of the column named count; legacy rows fill it with totalCount.
   */
  private String countField;
  /**
   * Maps upper-case field names to returned column names; process adds extra entries and publishes
   * the map as columnsMap.
   */
  private Hashtable<String,String> fieldMap;

  /**
   * Set only by findCountField and never cleared, so once a count query is seen this object keeps
   * treating requests as count requests.
   */
  private boolean hasCount = false;
  private boolean isDimensionSource = false;
  private boolean hasDimensionField = false;

  @Override
  public String describe()
  {
    return "";
  }  
  
  /**
   * Builds one page request and sends it. Rows come back through receiveRow. Returns
   * without sending once the limit has been reached.
   */
  @Override
  public void process(ProcedureContext ctx) throws ConversionException{
    // Stays empty for a fresh query; the legacy continuation passes the raw rows@next value on,
    // while the offset path replaces it with null.
    String nextUnparsed = "";

    init(ctx);

    // A column named count turns the query into a single-row count request.
    int totalRows = findCountField(query.getMainStatement().getLimit());

    String strTableName = objectName;
    //a non-empty entityname in the context replaces the object name as table name
    if (!LookupUtils.isEmpty(ctx.getProperty("entityname")))
      strTableName = ctx.getProperty("entityname");

    queryBuilder.setEntityName(strTableName);
    // Only DimensionRelationships asks for the original internal names.
    boolean bUseOriginalNames = LookupUtils.isSame(strTableName,"DimensionRelationships");
    queryBuilder.refreshFields();

    fieldMap = queryBuilder.getFieldMap();

    //Computing page size of the result
    int pageSize = LookupUtils.toInt(requestRow.getValue("pagesize"),-1);
    
    isDimensionSource = ((SelectQuery)query.getStatement()).isDimensionSource();
    // True when the field map has an entry for the item aggregate column; this gates RECORDNO
    // loading and the VENDOR READ path.
    hasDimensionField = queryBuilder.getFieldMap().get(itemAggregateName) != null;

    //Continuing from the position stored in rows@next
    if (!LookupUtils.isEmpty(context.getProperty("rows@next"))) {
      //Getting the next nextKey and pushedRows
      nextUnparsed = context.getProperty("rows@next");
      // Stored as pushedRows|key; for example 200|abc gives pushedRows 200 and abc as the key or
      // offset.
      String[] nextArray = LookupUtils.split(nextUnparsed,false,'|');
      pushedRows = LookupUtils.parseInt(nextArray[0]);
      if(useLegacy)
        nextKey = nextArray[1];
      else{
        setOffset(nextArray[1]);
        // Cleared so the builders get no raw continuation string once the offset carries the
        // position.
        nextUnparsed = null;
      }
    }
    else
      pushedRows = 0;

    // A limit of 0 or less means unlimited. Example: with a limit of 500 and 500 rows pushed, the
    // method returns without sending any request.
    if (totalRows > 0 && pushedRows >= totalRows)
      return;

    requestRow.setValue("tablename",strTableName);
    requestRow.setValue("pushedrows",pushedRows+"");
    requestRow.setValue("limit",totalRows+"");
    requestRow.setValue("useOriginalInternalNames",bUseOriginalNames+"");
    // This allows the request cycle to know this is a count request
    requestRow.setValue("countQueryStatement",hasCount+"");

    //The page never goes beyond the remaining rows of the limit
    if (totalRows > 0) {
      // Example: limit 500, 450 rows pushed and page size 100 give a page size of 50.
      if (pageSize > totalRows - pushedRows)
        pageSize = totalRows - pushedRows;
    }

    String requestPayload = "";
    // Three request shapes: a document object with a docparidtable attribute queries that table; a
    // key lookup on a non-subquery statement with readByKey becomes a READ; everything else is a
    // SELECT.
    if (isDocumentObject(strTableName)
          && !LookupUtils.isEmpty(ConfigParser.getEntityConfig(context,strTableName,true).getAttribute("other:docparidtable")))
      requestPayload = buildRequestContent(
          "SELECT"
          ,ConfigParser.getEntityConfig(context,strTableName,true).getAttribute("other:docparidtable")
          ,nextUnparsed,pageSize,nextKey
          ,"","");                                                                   
    else if (readByKey && query.getStatement() != null
          && !LookupUtils.isSame("IntacctSubquery", query.getStatement().getSource().getKind())
          && isKeyLookup(query.getStatement().getWhere()))
       requestPayload = buildControl();   
    else {  
      //RECORDNO is added to the queried fields when item lists are loaded by it
      String sIncludedFields = ""; 
      // RECORDNO is appended only when buildAuthentication finds it missing, so the field list
      // never gets it twice.
      if (buildAuthentication() )
        sIncludedFields = queryBuilder.getFieldList()+",RECORDNO";

      // The SELECT built first stays the request unless record numbers can be taken from the where
      // clause and the item aggregate field is present.
      if (!useLegacy && LookupUtils.isSame(strTableName,"VENDOR")
                  && query.getStatement().getWhere() != null)
      {
         // Using entity read for the bank file details
         requestPayload = buildRequestMessage("SELECT",strTableName,nextUnparsed,pageSize,nextKey, "", sIncludedFields);
         StringBuilder query_fields = new StringBuilder();
         queryBuilder.appendRecordNoFilter(query.getStatement().getWhere(),query_fields);
         // appendRecordNoValues is the fallback when appendRecordNoFilter adds nothing.
         if (LookupUtils.isEmpty(query_fields.toString()))
            queryBuilder.appendRecordNoValues(query.getStatement().getWhere(),query_fields);

         if (hasDimensionField && !LookupUtils.isEmpty(query_fields.toString()))
         {
           String keys = query_fields.toString();
           keys = LookupUtils.trimChar(keys,',');
           sIncludedFields = "VENDORBANKFILEDETAILS," + queryBuilder.getFieldList();

           // The READ replaces the SELECT and asks for the bank file details together with the
           // normal fields; the VENDORBANKFILEDETAILS mapping lets receiveRow find that column.
           requestPayload = buildRequestMessage("READ",strTableName.toLowerCase(),
              nextUnparsed,pageSize,nextKey, keys, sIncludedFields);
           fieldMap.put("VENDORBANKFILEDETAILS","VENDORBANKFILEDETAILS");
         }
      }          
      else
         requestPayload = buildRequestMessage("SELECT",strTableName,nextUnparsed,pageSize,nextKey, "", sIncludedFields);
    }
    
    requestRow.setValue("data", requestPayload);

    // The mappings below are added after the payload is built and reach the row handling through
    // columnsMap.
    if (LookupUtils.isSame(objectName,"GLACCTGRP"))
      fieldMap.put(tableMeta.resolveColumnName("MEMBERTYPE").toUpperCase(), tableMeta.resolveColumnName("MEMBERTYPE").toLowerCase());

    // The primary key is mapped in every case, so rows keep their key column.
    fieldMap.put(getPrimaryKeyField().getName().toUpperCase(), getPrimaryKeyField().getName().toLowerCase());

    // DimensionRelatedObjectIds maps the requested DimensionId to ObjectId, or the primary key
    // name when no DimensionId is given.
    if (LookupUtils.isSame("DimensionRelatedObjectIds",objectName))
    {
       String did = requestRow.getValue("DimensionId");
       if (LookupUtils.isEmpty(did))
              did = getPrimaryKeyField().getName().toUpperCase();
       fieldMap.put(did.toUpperCase(), "ObjectId");
    }

    if (buildAuthentication())
       fieldMap.put(tableMeta.resolveColumnName("RECORDNO").toUpperCase(), tableMeta.resolveColumnName("RECORDNO").toLowerCase());

    // Published before sending so that it is in place when rows are handed back.
    context.setProperty("columnsMap", fieldMap);
    pendingRows.clear();  
    // Rows come back through receiveRow on this object.
    context.sendRequest(new XmlQueryHandler(),requestRow,this);
  }
  
  /**
   * Tells whether item lists are loaded by RECORDNO and RECORDNO is not yet among the queried fields.
   */
  private boolean buildAuthentication(){
    // Both calls in process use this same test, so RECORDNO is added to the field list and to
    // fieldMap together; the test is false once the field list already contains RECORDNO.
    return !LookupUtils.isEmpty(getEntryTable(objectName)) && 
        !isDimensionSource &&
        hasDimensionField && !LookupUtils.containsToken(queryBuilder.getFieldList(),"RECORDNO",true);
  }
  
  /**
   * Builds a READ request for the keys of the where clause; empty when there is none.
   */
  private String buildControl() throws ConversionException {
    // The where clause must be a Comparison with a Literal right side, or the casts fail; its
    // value is passed as the keys of a READ with a page size of 1000.
    String control = "";
    Comparison aStatement = (Comparison)query.getStatement().getWhere();
    if (aStatement != null) {
      ValueHolder rawValue = new ValueHolder();
      ConfigParser.extractValue( (Literal) aStatement.getRight(),rawValue);
      String keys = rawValue.getValue();
      
      //executing request
      control = buildRequestMessage("READ",objectName.toLowerCase(),"",1000,"",keys,"");
    }
    return control;
  }


  /**
   * Returns the given limit unchanged unless a selected column is named count. In that case
   * hasCount is set, countField takes that column's description, and 1 is returned. With several
   * such columns, the last one sets countField.
   */
  private int findCountField(int totalRows) {
    if (
        query.getMainStatement().getColumns() != null)
     {
       SortList sortList = query.getMainStatement().getColumns();
       for (int i=0;i < sortList.size();i++) {
         String columnName = query.getMainStatement().getColumns().get(i).getName();
         if (LookupUtils.isSame(columnName,"count")) {
           hasCount = true;
           countField = query.getMainStatement().getColumns().get(i).getDescription();
           totalRows = 1;
         }
       }
     }
    return totalRows;
  }

  @Override
  public void receiveRow(CustomFieldValue row) 
  throws ConversionException 
  {
    //Handling special case where an internal condition sets the total Record Count
    if (useLegacy) {
      // Legacy count requests copy totalCount from the current row into the count field.
      if (hasCount)
        row.set(countField, context.currentRow().get("totalCount"));
      // For the listed objects, item lists are read by primary key, except for ALLOCATION, which
      // uses recordno.
      if (includeDetailAggregate && !LookupUtils.isSame(countField,"count")
          && (LookupUtils.isSame(objectName,"TIMESHEET")
              || LookupUtils.isSame(objectName,"GLBATCH")
              || LookupUtils.isSame(objectName,"SODOCUMENT")
              || LookupUtils.isSame(objectName,"ALLOCATION")
              || LookupUtils.isSame(objectName,"APBILL")
              || LookupUtils.isSame(objectName,"GLBUDGETHEADER")
              || LookupUtils.isSame(objectName,"APPYMT")
              || LookupUtils.isSame(objectName,"ARPYMT")
              || LookupUtils.isSame(objectName,"APADJUSTMENT")
                              ) 
         )
      {
        String key = row.get(getPrimaryKeyField().getName());
        if (LookupUtils.isSame(objectName,"ALLOCATION"))
           key = row.get("recordno");

        String itemListXML = readEntries(key,objectName);
        context.setColumnValue(itemAggregateName,itemListXML);
      }

      if (includeDetailAggregate && LookupUtils.isSame(objectName,"GLACCTGRP"))
      {
        String itemListXML = readGroupMembers(row.get(getPrimaryKeyField().getName()),objectName,row);
        context.setColumnValue(itemAggregateName,itemListXML);
      }

      if (includeDetailAggregate && LookupUtils.isSame(objectName,"ARINVOICE"))
      {
        // Prefers recordno and falls back to the primary key.
        String mainKey = row.get("recordno") != null ? row.get("recordno") :
                                        row.get(getPrimaryKeyField().getName());
        String itemListXML = readEntryList(mainKey,objectName);
        context.setColumnValue(itemAggregateName,itemListXML);
      }

      // Subtotals are read only when the subtotal aggregate column was selected.
      if (LookupUtils.isSame(objectName,"SODOCUMENT") && fieldMap.containsKey(subtotalAggregateName))
      {
        String itemListXML = readSubtotals(row.get(getPrimaryKeyField().getName()),objectName);
        context.setColumnValue(subtotalAggregateName,itemListXML);
      }

      // Both act only on CREDITCARD rows and rewrite current-row columns before any push.
      loadSubtotalColumns();
      applyDeptCard();
      if (LookupUtils.isSame(objectName ,"USERRESTRICTION")) {
            // applyLocations pushes its own rows, so returning here skips the final pushRow and
            // keeps the source row from being pushed again.
            applyLocations(row);
            return;
      }
    }else{

      // Non-legacy item lists for entry-table objects need a dimension source or the item
      // aggregate field; VENDOR is left out because its details arrive inside the row.
      if (includeDetailAggregate && !LookupUtils.isEmpty(getEntryTable(objectName))
          && checkNotSupported() && !LookupUtils.isSame(objectName,"VENDOR") ) {
        String key = row.get("recordno") != null ? row.get("recordno") :
                                     row.get(getPrimaryKeyField().getName());

        String itemListXML = readEntryList(key,objectName);
        context.setColumnValue(itemAggregateName,itemListXML);
      }

      if (includeDetailAggregate &&
          LookupUtils.isSame("VENDOR",objectName) && row.get("vendorbankfiledetails") != null)
      {
          String entityName = getEntryTable(objectName);
          // Example for entry table E: <E_ItemList>, a CRLF, the raw details, a CRLF and
          // </E_ItemList>.
          String itemListXML = "<" + entityName + "_ItemList>\r\n";
          itemListXML += row.get("vendorbankfiledetails") + "\r\n";
          itemListXML += "</" + entityName + "_ItemList>";

         context.setColumnValue(itemAggregateName, itemListXML);
      }
      if (includeDetailAggregate && LookupUtils.isSame(objectName,"GLACCTGRP"))
      {
        String itemListXML = readGroupMembers(row.get(getPrimaryKeyField().getName()),objectName,row);
        context.setColumnValue(itemAggregateName,itemListXML);
      }

    }

    // Each column flagged as dimension output takes the current row's value, read by its internal
    // name when one is set; a dimension input column takes the value of its filter column.
    if (LookupUtils.isSame(objectName,"AccountBalanceByDimensions")) 
    {
      for (int i = 0; i < tableMeta.getColumnCount(); i++) {
        String dname = tableMeta.getColumn(i).getAttribute("other:mirror");
        String fname = tableMeta.getColumnName(i);
        String filtername = LookupUtils.valueOrDefault(tableMeta.getColumnAttribute(i,"other:filtername"),"");
        boolean bOut = LookupUtils.toBoolean(tableMeta.getColumnAttribute(i,"other:dimensionoutput"), false);
        boolean bIn = LookupUtils.toBoolean(tableMeta.getColumnAttribute(i,"other:dimensioninput"), false);
        if (bOut) {
          //value read from the current row, by internal name if there is one
          String dname2 = tableMeta.getColumnAttribute(i, "other:internalname");
          if (!LookupUtils.isEmpty(dname2))
              fname = dname2;
          String val = context.currentRow().get(fname);
          context.setColumnValue(tableMeta.getColumnName(i),val);
        } else if (bIn) {
          //go look up the filter
          String val = (String)context.getColumnValue(filtername);
          context.setColumnValue(tableMeta.getColumnName(i),val);
        }
        else if (LookupUtils.isSame(dname,"true") && !LookupUtils.isEmpty((String)context.getColumnValue(tableMeta.getColumnName(i))))
          context.setColumnValue(fname, (String)context.getColumnValue(tableMeta.getColumnName(i)));    
      }
    }
    // Emits the row with every column set above.
    context.pushRow();
  }
  
  /**
   * True when the statement is a dimension source or the item aggregate field is mapped.
   */
  private boolean checkNotSupported()
  {
     return isDimensionSource || hasDimensionField;
  }

  /**
   * Writes one row per department and location pair, or per department or location alone.
   */
  private void applyLocations(CustomFieldValue oiginalRow) throws ConversionException {
      // Only ids with a value are counted, and the counts are then used as indices: entry 0 has no
      // number in its key and entry i has _i_, so the present entries must be the first ones.
      int locCount = 0;
      int deptCount = 0;
      String[] locRows = oiginalRow.findKeys("locations_location*_locationid");             
     for (String rowName : locRows) {
        String nextRow = oiginalRow.get(rowName);
        if (!LookupUtils.isEmpty(nextRow)) {
            locCount++;
        }
     }
            
      String[] deptRows = oiginalRow.findKeys("departments_department*_departmentid");             
     for (String rowName : deptRows) {
        String nextRow = oiginalRow.get(rowName);
        if (!LookupUtils.isEmpty(nextRow)) {
            deptCount++;
        }
     }
      
      // Neither list has ids, so the row is pushed once, unchanged.
      if (deptCount == 0 && locCount == 0) {
        context.pushRow();
      } else if (deptCount > 0 && locCount > 0) {
         // Cross product: 2 departments and 3 locations push 6 rows, each a full copy of the
         // source row with one department and one location.
         for (int i = 0; i < deptCount; i++) {
          for (int j=0; j < locCount; j++) {
            // Every original key is copied again for each row, so values set for the previous pair
            // are overwritten.
            CustomFieldValue newRow = context.currentRow();
            for (String key : oiginalRow.keys()) {
                newRow.set(key,oiginalRow.get(key));
            }
            String curDeptRoot =(i == 0) ?  "departments_department_" : "departments_department_" +i + "_";
            String curLocRoot =(j == 0) ?  "locations_location_" : "locations_location_" +j + "_";

            newRow.set("departmentid", oiginalRow.get(curDeptRoot + "departmentid"));
            newRow.set("departmentname", oiginalRow.get(curDeptRoot + "departmentname"));

            newRow.set("locationid", oiginalRow.get(curLocRoot + "locationid"));          
            newRow.set("locationname", oiginalRow.get(curLocRoot + "locationname"));
            
            context.pushRow();
          }
        }
      } else {
         // Only one list has ids: one row per entry, setting departmentid and departmentname, or
         // locationid and locationname.
         int count = (deptCount > 0) ? deptCount : locCount;
         String name = (deptCount > 0) ? "department" : "location"; 
         for (int i = 0; i < count; i++) {
            CustomFieldValue newRow = context.currentRow();
            for (String key : oiginalRow.keys()) {
                newRow.set(key,oiginalRow.get(key));
            }
            String root =((deptCount > 0) ?  "departments_department_" : "locations_location_");
            if (i > 0) {
                root += i + "_";
            }
            newRow.set(name + "id", oiginalRow.get(root + name + "id"));
            newRow.set(name + "name", oiginalRow.get(root + name + "name"));
            context.pushRow();
         }
      }
  }

  /**
   * Splits the CREDITCARD location value into LocationNUM and Location, in the order
   * in which the two columns were selected.
   */
  private void loadSubtotalColumns() throws ConversionException 
  {
    if (LookupUtils.isSame(objectName,"CREDITCARD") &&
            (fieldMap.containsKey("LOCATION") || fieldMap.containsKey("LOCATION#"))) {

      if (!LookupUtils.isEmpty(context.currentRow().get("location"))) {
        String rawLocations = context.currentRow().get("location");
        String[] locations = LookupUtils.splitList(rawLocations,",");

        SortList originalSortSequence = query.getStatement().getColumns();
        // Position -1 means the column was not selected.
        int locationNumPosition = -1;
        int locationPosition = -1;

        for (int i = 0; i < originalSortSequence.size(); i++) {
          if (LookupUtils.isSame((((AbstractNamedElement)originalSortSequence.get(i)).getName().toLowerCase()),"locationnum"))
            locationNumPosition = i;
          else if (LookupUtils.isSame((((AbstractNamedElement)originalSortSequence.get(i)).getName().toLowerCase()),"location"))
            locationPosition = i;
        }

        // With two parts, the column selected earlier gets the first part: selecting location then
        // locationnum gives Location part 0 and LocationNUM part 1. If only location is selected,
        // -1 is the smaller position, so LocationNUM takes part 0. Empty parts become null.
        if (locations.length > 1) {
          if (locationNumPosition < locationPosition) {
              context.setColumnValue("LocationNUM", (!LookupUtils.isEmpty(locations[0])) ? locations[0] : null);
              context.setColumnValue("Location", (!LookupUtils.isEmpty(locations[1])) ? locations[1] : null);
          } else {
              context.setColumnValue("LocationNUM", (!LookupUtils.isEmpty(locations[1])) ? locations[1] : null);
              context.setColumnValue("Location", (!LookupUtils.isEmpty(locations[0])) ? locations[0] : null);
          }
        } else {
          // A single part goes to LocationNUM when that column was selected, and otherwise to
          // Location.
          if (locationNumPosition > -1) {
            context.setColumnValue("LocationNUM", (!LookupUtils.isEmpty(locations[0])) ? locations[0] : null);
          } else {
            context.setColumnValue("Location", (!LookupUtils.isEmpty(locations[0])) ? locations[0] : null);
          }
        }
      } 
    }
  }

  /**
   * Same split as loadSubtotalColumns, applied to the CREDITCARD dept value: it goes into deptNUM
   * and dept, ordered by where deptnum and dept appear among the selected columns.
   */
  private void applyDeptCard() throws ConversionException 
  {
    if (LookupUtils.isSame(objectName,"CREDITCARD") &&
            (fieldMap.containsKey("DEPT") || fieldMap.containsKey("DEPT#"))) {

      if (!LookupUtils.isEmpty(context.currentRow().get("dept"))) {
        String rawDept = context.currentRow().get("dept");
        String[] dept = LookupUtils.splitList(rawDept,",");

        SortList originalSortSequence = query.getStatement().getColumns();
        int deptNumPosition = -1;
        int deptPosition = -1;

        for (int i = 0; i < originalSortSequence.size(); i++) {
          if (LookupUtils.isSame((((AbstractNamedElement)originalSortSequence.get(i)).getName().toLowerCase()),"deptnum"))
            deptNumPosition = i;
          else if (LookupUtils.isSame((((AbstractNamedElement)originalSortSequence.get(i)).getName().toLowerCase()),"dept"))
            deptPosition = i;
        }

        if (dept.length > 1) {
          if (deptNumPosition < deptPosition) {
              context.setColumnValue("deptNUM", (!LookupUtils.isEmpty(dept[0])) ? dept[0] : null);
              context.setColumnValue("dept", (!LookupUtils.isEmpty(dept[1])) ? dept[1] : null);
          } else {
              context.setColumnValue("deptNUM", (!LookupUtils.isEmpty(dept[1])) ? dept[1] : null);
              context.setColumnValue("dept", (!LookupUtils.isEmpty(dept[0])) ? dept[0] : null);
          }
        } else {
          if (deptNumPosition > -1) {
            context.setColumnValue("deptNUM", (!LookupUtils.isEmpty(dept[0])) ? dept[0] : null);
          } else {
            context.setColumnValue("dept", (!LookupUtils.isEmpty(dept[0])) ? dept[0] : null);
          }
        }
      } 
    }
  }
  
}

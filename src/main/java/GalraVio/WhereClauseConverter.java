/*
 * Translates a parsed query statement into the pieces of an outgoing request: a filter (a SQL-like
 * string when sqlMode is true, the default, or nested XML condition elements otherwise), a field
 * list with its name map, sort entries, an offset, delete key values and update keys. The caller
 * constructs it with the query, the record's field list and the mode, sets the entity name and sql
 * mode, calls one of the load or apply methods, and then reads the results through the getters.
 * appendCriteria walks the criterion tree recursively; each leaf comparison is either written out
 * or reported as skipped, and AND nodes keep whichever side survived. Entity-specific rules
 * rewrite display values into codes using the lookup tables built by the constructor, and
 * collectFields rebuilds fieldMap and the field list from scratch on every call.
 */
package GalraVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * @note This class converts the where clause of the SQL statement to the query condition in the Intacct XML request.
 */

public class WhereClauseConverter {

    /**
     * ENTITY:COLUMN keys compared case-insensitively by isUserDefinedKey; in sqlMode a literal
     * comparison on one of these columns (for example ITEM:BASEPRICE on entity item) is left out
     * of the filter.
     */
    private static final String[] lookupColumnKeys = { "ITEM:UOM_SOUOMDETAIL_CONVFACTOR", "ITEM:UOM_SOUOMDETAIL_CONVFACTOR",
            "ITEM:UOM_INVUOMDETAIL_UNIT", "ITEM:BASEPRICE", "ITEM:IONORDER", "CUSTOMER:DISPLAYCONTACT_CONTACTNAME",
            "CUSTOMER:DISPLAYCONTACT_PREFIX", "CUSTOMER:DISPLAYCONTACT_INITIAL", "CUSTOMER:DISPLAYCONTACT_TAXGROUP",
            "PROJECT:PROJECTCATEGORY", "PROJECT:PROJECTSTATUS", "PROJECT:STATUS", "SODOCUMENTPARAMS:CATEGORY",
            "SODOCUMENTPARAMS:CONVTYPE", "PODOCUMENTPARAMS:DELTYPE", "PODOCUMENTPARAMS:CONVTYPE",
            "PODOCUMENTPARAMS:WAREHOUSESELMETHOD", "PODOCUMENTPARAMS:CUST_VEND", "PODOCUMENTPARAMS:SALE_PUR_TRANS",
            "PODOCUMENTPARAMS:CATEGORY", "PODOCUMENTPARAMS:DOCCLASS", "PODOCUMENTPARAMS:EDITTYPE", "ARADVANCE:STATE",
            "APBILL:STATE" };

    /**
     * Select items with these names are dropped by collectFields, but only when the entity is
     * listed in IntacctRequestBuilder.vendorGroupTables.
     */
    private static final String[] ignoredParamNames = { "MEMBERFILTERS", "SORTFIELD", "CONDITIONTYPE" };

    /**
     * The where clause (condition) of the XML request.
     */
    private String whereClause;

    /**
     * The sort fields of the XML request.
     */
    private ArrayList<String> sortFields = new ArrayList<String>();

    /**
     * The limit filter for the function request.
     */
    private String limitValue;

    /**
     * The field list of the function request.
     */
    private StringBuilder fieldListBuilder = new StringBuilder();

    /**
     * The map of all fields used for reading.
     */
    private Hashtable<String, String> fieldMap = new Hashtable<String, String>();

    /**
     * The key values collected from the where clause of a delete statement.
     */
    private String setClause;

    /**
     * Created anew only by applyUpdate in UPDATE mode, so it stays null in every other mode and
     * before that call.
     */
    private ArrayList<String> updatedKeys;

    /**
     * Field metadata used to resolve column names to internal names and SQL types; replaceable
     * through setRecordFields.
     */
    private FieldList recordFields = null;
    /**
     * Set through setEntityName; comparisons dereference it, so it must be set before any criteria
     * are built.
     */
    private String entityName;
    private QueryStatement query;
    /**
     * Selects the applyUpdate behaviour (UPDATE only), the key test in collectUpdateKeys and
     * whether getTopCount reads a TOP value (GETDELETED only).
     */
    private QueryMode mode;

    private Hashtable<String, String> statusMap; // Maps batch state names to state codes
    private Hashtable<String, String> warehouseStatusMap; // Maps warehouse status names to status codes
    private Hashtable<String, String> contractStatusMap; // Maps contract detail state names to state codes
    private Hashtable<String, String> accountTypeMap; // Maps account type names to account type codes
    /**
     * Column name to filter value for AccountBalanceByDimensions, filled as a side effect of
     * appendCriteria and never cleared, so it accumulates across builds.
     */
    private Hashtable<String, String> dimensionMap = new Hashtable<String, String>();

    /**
     * Last value seen for the update column while hasUpdateField is set; stays empty when no
     * matching comparison exists.
     */
    private String updateValue = "";
    /**
     * Set only by applyUpdate for object type 1; it turns on update-value capture inside
     * appendCriteria.
     */
    private boolean hasUpdateField = false;
    /**
     * True emits SQL-like text with quoted values; false emits XML elements and switches operators
     * to their XML names.
     */
    private boolean sqlMode = true;
    /**
     * Set when an XML like comparison absorbed a preceding <notequalto> opener, telling the
     * enclosing NOT branch not to write the closing tag; reset at the start of every
     * appendCriteria call.
     */
    private boolean notEqualToPending = false;
    /**
     * Column whose value applyUpdate wants; appendCriteria may replace it with the name of the key
     * column that actually matched.
     */
    private String updateColumn = "";

    /**
     * Only the lookup tables are prepared here; entity name and sql mode come from setters and
     * must be set before the load methods run.
     */
    public WhereClauseConverter(QueryStatement query, FieldList recordFields, QueryMode mode)
    {
        this.recordFields = recordFields;
        this.mode = mode;
        this.query = query;

        initStatusMap();
        initContractStatusMap();
        initAccountTypeMap();
        initWarehouseStatusMap();
    }

    /**
     * Replaces single quotes with backslash-quote before the entity escapes (& first, so a"b
     * becomes a&quot;b). A null input is returned as null.
     */
    private static String escapeXml(String str, boolean isNeedQuotes)
    {
        // Null passes through unchanged, and it is not wrapped in quotes even when isNeedQuotes is
        // true.
        if (str == null)
            return str;

        // Take care of XML escape characters
        str = LookupUtils.replace(str, "'", "\\'");
        // Ampersands are escaped before the entity replacements below, so the & those replacements
        // introduce is not escaped a second time; a<b becomes a&lt;b, not a&amp;lt;b.
        str = LookupUtils.replace(str, "&", "&amp;");
        str = LookupUtils.replace(str, "\"", "&quot;");
        str = LookupUtils.replace(str, ">", "&gt;");
        str = LookupUtils.replace(str, "<", "&lt;");

        // Quotes are added after escaping so the wrapping quotes are not backslashed; O'Neil
        // becomes 'O\'Neil'.
        if (isNeedQuotes)
        {
            str = "'" + str + "'";
        }

        return str;
    }

    /**
     * For a new criterion (existingRecord false) a field counts when it is named recordno or is a
     * primary key; for an existing record only the other:isDeleteKey metadata counts, defaulting
     * to false. A null field never counts.
     */
    private static boolean isRecordNumberField(FieldInfo fieldInfo, boolean existingRecord)
            throws ConversionException
    {
        if (fieldInfo == null)
            return false;

        if (!existingRecord)
        {
            if (LookupUtils.equalsIgnoreCase(fieldInfo.getName(), "recordno"))
            {
                return true;
            }
            else
            {
                return fieldInfo.isPrimaryKey();
            }
        }
        else
        {
            return LookupUtils.toBoolean(fieldInfo.getInfo("other:isDeleteKey"), false);
        }
    }

    /**
     * A parse failure is rethrown as a data-source error carrying the original text.
     */
    private static String formatDate(String date, boolean hasTime)
            throws ConversionException
    {
        SageDate sageDate;

        try
        {
            sageDate = SageDate.parse(date, false, true);
        }
        catch (ConversionException e)
        {
            throw ErrorFactory.create(0, ErrorCategory.DATA_SOURCE, "Invalid Date/Time format specified (\" + {0} + \")", date);
        }

        String datePattern = "MM/dd/yyyy";
        if (hasTime)
            datePattern += " HH:mm:ss";

        // Timestamps are converted to local time and formatted as MM/dd/yyyy HH:mm:ss; plain dates
        // are formatted as MM/dd/yyyy without conversion.
        if (hasTime)
        {
            return sageDate.toLocal().format(datePattern);
        }
        else
        {
            return sageDate.format(datePattern);
        }
    }

    /**
     * Null until loadCriteria or loadSortCriteria has run.
     */
    public String getWhereClause()
    {
        return this.whereClause;
    }

    /**
     * Stays an empty list unless a load method ran in XML mode, because sort entries are built
     * only there.
     */
    public ArrayList<String> getSortFields()
    {
        return this.sortFields;
    }

    /**
     * Holds the offset computed by loadCriteria in XML mode, and is null in SQL mode.
     */
    public String getOffset()
    {
        return this.limitValue;
    }

    /**
     * Returns the live table, which the next collectFields call clears and refills.
     */
    public Hashtable<String, String> getFieldMap()
    {
        return this.fieldMap;
    }

    public String getFieldList()
    {
        // Comma-separated internal names in select order, without spaces, for example
        // "NAME,RECORDNO".
        return this.fieldListBuilder.toString();
    }

    public String getSetClause()
    {
        // Null until loadSetClause has run.
        return this.setClause;
    }

    /**
     * The statement's columns, collected afresh: response field name to result column name.
     */
    public Hashtable<String, String> getColumnsMap()
            throws ConversionException
    {
        collectFields();
        // The same live table that getFieldMap returns, not a snapshot.
        return this.fieldMap;
    }

    /**
     * @note re-collect fields from query statement
     */
    public void refreshFields()
            throws ConversionException
    {
        collectFields();
    }

    /**
     * @note Collect the fields and the dimension filters of the where clause from query statement.
     */
    public Hashtable<String, String> collectDimensions()
            throws ConversionException
    {
        // collect the field list
        collectFields();

        // Filled only for AccountBalanceByDimensions equality comparisons in SQL mode; otherwise
        // returned empty.
        Hashtable<String, String> usedDimensions = new Hashtable<String, String>();

        collectDimensionValues(query.getWhere(), usedDimensions);

        return usedDimensions;
    }

    /**
     * @note Load the where clause, limit value and field list from query statement
     */
    public void loadCriteria()
            throws ConversionException
    {
        // parse the field list
        collectFields();

        // Built without GETDELETED handling, so every supported comparison and NOT is translated.
        this.whereClause = buildPlainWhere();

        // parse the limit value
        if (!sqlMode)
        {
            // A negative offset means there is no OFFSET clause and is sent as "0". The casts assume
            // the query is a SelectQuery whenever XML mode is used here. (The value goes into the
            // request's <offset>: it was read from the LIMIT, which skipped LIMIT rows.)
            this.limitValue = (((SelectQuery)query).getOffset() >= 0) ? (((SelectQuery)query).getOffset() + "") : "0";
            this.sortFields = convertSortList(((SelectQuery)query).getOrderBy());
        }

    }

    private ArrayList<String> convertSortList(SortList<SortItem> sortList)
    {
        ArrayList<String> sortFields = new ArrayList<String>();

        for (SortItem sortItem : sortList)
        {
            // Each entry is "column,direction", for example ORDER BY name DESC gives "name,desc";
            // any direction other than Asc is written as desc.
            String sortString = sortItem.getColumnName() + "," +
                    (sortItem.getDirection() == SortDirection.Asc ? "asc" : "desc");

            sortFields.add(sortString);
        }

        return sortFields;
    }

    /**
     * @note Load the where clause with the get deleted criteria and the sort fields from query statement
     */
    public void loadSortCriteria()
            throws ConversionException
    {
        // With includeUserCriterion true only Whenmodified and record-number comparisons survive,
        // re-targeted at the access-time metadata, and every NOT is dropped.
        this.whereClause = buildWhereClause(true);

        // parse the sort fields
        if (!sqlMode)
        {
            // Casts the query to UpdateQuery, so XML-mode sort criteria need that query type.
            this.sortFields = convertSortList(((UpdateQuery)query).getSortList());
        }

    }

    /**
     * @note Load the key values from where clause for processing delete action
     */
    public void loadSetClause()
            throws ConversionException
    {
        // Throws unless the WHERE is an AND of column = literal comparisons on delete-key fields.
        this.setClause = buildSetClause();
    }

    /**
     * @note Load the key fields from where clause for processing update mode
     */
    public void applyUpdate(CustomFieldValue context)
            throws ConversionException
    {
        // Does nothing outside UPDATE mode, leaving updatedKeys null.
        if (mode == QueryMode.UPDATE)
        {
            updatedKeys = new ArrayList<String>();

            // Object types 0 and 2 take every AND-ed equality on a key column; type 1 takes a
            // single identifying column; any other type only leaves updatedKeys empty.
            int objectType = IntacctRequestBuilder.getObjectType(entityName);
            if (objectType == 0 || objectType == 2)
            {
                applyPrimaryKeys(context);
            }
            else if (objectType == 1)
            {
                hasUpdateField = true;

                // Falls back to the first field when no primary key is flagged, so recordFields
                // must hold at least one field.
                FieldInfo updateField = recordFields.getFields()[0];

                for (FieldInfo fieldInfo : recordFields.getFields())
                {
                    if (fieldInfo.isPrimaryKey())
                    {
                        updateField = fieldInfo;
                        break;
                    }
                }

                // collect the key column from the where clause to execute update operation

                updateColumn = updateField.getName();
                // Called only for its side effect: with hasUpdateField set, appendCriteria stores
                // the matching value in updateValue and the matched name in updateColumn, and the
                // returned text is discarded.
                buildPlainWhere();

                // check the identification field value in the sql whether is null
                if (!LookupUtils.isEmpty(updateValue))
                {
                    // use the record no field to update
                    if (LookupUtils.equalsIgnoreCase(updateColumn, "recordno"))
                    {
                        // A recordno match writes through the recordno field's internal name
                        // instead of the primary key's.
                        updateField = recordFields.getField("recordno");
                    }

                    context.setValue(updateField.getInfo("other:internalname"),
                            updateValue);
                    updatedKeys.add(updateColumn);
                }
            }
        }
    }

    /**
     * Walks a grouped select item recursively, so nested groups are flattened into the same
     * fieldMap.
     */
    private void collectFieldsFromGroup(FunctionCall fieldGroup)
            throws ConversionException
    {
        for (Criterion criterion : fieldGroup.getItems())
        {
            if (criterion instanceof AbstractNamedElement)
            {
                AbstractNamedElement fieldOrGroup = (AbstractNamedElement)criterion;
                // An all-fields marker inside a group records only GROUP.PRIMARYKEY mapped to the
                // group alias, and the break stops reading the rest of that group.
                if (fieldOrGroup instanceof AllFieldsMarker)
                {
                    FieldInfo primaryField = recordFields.getFields()[0];
                    for (FieldInfo fieldInfo : recordFields.getFields())
                    {
                        if (fieldInfo.isPrimaryKey())
                        {
                            primaryField = fieldInfo;
                            break;
                        }
                    }
                    fieldMap.put(fieldGroup.getName().toUpperCase() + "." + primaryField.getName().toUpperCase(), fieldGroup.getAlias());
                    break;
                }
                else if (fieldOrGroup instanceof FunctionCall)
                {
                    collectFieldsFromGroup((FunctionCall)fieldOrGroup);
                }
                else
                {
                    String orgFieldName = fieldOrGroup.getName().toLowerCase();
                    String fieldName = IntacctRequestBuilder.resolveInternalName(orgFieldName, recordFields);

                    // Make sure the field name is not blank and not a selected object
                    if (!LookupUtils.isEmpty(fieldName) && !fieldMap.containsValue(orgFieldName))
                    {
                        // In SQL mode grouped fields are treated like plain columns; in XML mode
                        // they map GROUP.INTERNALNAME to the group alias and are not added to the
                        // field list.
                        if (sqlMode)
                        {
                            fieldMap.put(fieldName, orgFieldName);
                            if (fieldListBuilder.length() > 0)
                            {
                                fieldListBuilder.append(",");
                            }

                            fieldListBuilder.append(fieldName);
                        }
                        else
                        {
                            fieldMap.put(fieldGroup.getName().toUpperCase() + "." + fieldName, fieldGroup.getAlias());
                        }
                    }
                }
            }
        }
    }

    /**
     * Both outputs are cleared first, so repeated calls from getColumnsMap, refreshFields,
     * collectDimensions and loadCriteria never accumulate.
     */
    private void collectFields()
            throws ConversionException
    {
        fieldMap.clear();
        fieldListBuilder.setLength(0);

        // Only a SelectQuery with a column list is read; any other query leaves the field map and
        // list empty.
        if (query instanceof SelectQuery && (query).getColumns() != null)
        {
            // if SelectAll is true, include all fields in the select list.

            for (AbstractNamedElement selectItem : (query).getColumns())
            {
                if (selectItem instanceof IgnoredSelectItem)
                {
                    continue;
                }
                if (selectItem instanceof FunctionCall)
                {
                    collectFieldsFromGroup((FunctionCall)selectItem);
                    continue;
                }
                if (selectItem instanceof AllFieldsMarker)
                {
                    // An all-fields marker discards whatever earlier items collected and replaces
                    // it with every record field, and the break means any later items are ignored.
                    fieldMap.clear();
                    fieldListBuilder.setLength(0);

                    for (int fieldIndex = 0; fieldIndex < recordFields.getFieldCount(); fieldIndex++)
                    {
                        String orgFieldName = recordFields.getFieldName(fieldIndex).toLowerCase();
                        String fieldName = IntacctRequestBuilder.resolveInternalName(orgFieldName, recordFields);
                        if (isIgnoredParam(orgFieldName, entityName))
                        {
                            continue;
                        }
                        // No duplicate check is needed here because each record field is visited
                        // once.
                        if (!LookupUtils.isEmpty(fieldName))
                        {
                            fieldMap.put(fieldName, orgFieldName);
                            if (fieldListBuilder.length() > 0)
                            {
                                fieldListBuilder.append(",");
                            }

                            fieldListBuilder.append(fieldName);
                        }
                    }

                    break;
                }
                else
                {
                    // The ignore check uses the name as written, while the lowercase form is used
                    // for resolution below.
                    if (isIgnoredParam(selectItem.getName(), entityName))
                    {
                        continue;
                    }

                    String orgFieldName = selectItem.getName().toLowerCase();
                    String fieldName = IntacctRequestBuilder.resolveInternalName(orgFieldName, recordFields);

                    // Make sure the field name is not blank and not a selected object
                    if (!LookupUtils.isEmpty(fieldName) && !fieldMap.containsValue(orgFieldName))
                    {
                        fieldMap.put(fieldName, orgFieldName);
                        if (fieldListBuilder.length() > 0)
                        {
                            fieldListBuilder.append(",");
                        }

                        fieldListBuilder.append(fieldName);
                    }
                }
            }
        }
    }

    /**
     * Ignored names apply only to entities in the vendor group table list; for any other entity
     * nothing is ignored.
     */
    private static boolean isIgnoredParam(String fieldName, String entityName)
    {
        if (LookupUtils.arrayContains(IntacctRequestBuilder.vendorGroupTables, entityName, true))
        {
            if (LookupUtils.arrayContains(ignoredParamNames, fieldName, true))
                return true;
        }
        return false;
    }

    private String buildSetClause()
            throws ConversionException
    {
        StringBuilder builder = new StringBuilder();

        // A null WHERE matches no branch of appendDeleteKeys, so the result is an empty string.
        appendDeleteKeys(query.getWhere(), builder);

        return builder.toString();
    }

    /**
     * Values are appended left branch first, joined by commas; WHERE recordno = 5 AND recordno = 7
     * with recordno marked as a delete key gives "5,7". Criteria other than AND and comparisons,
     * such as a NOT, add nothing.
     */
    private void appendDeleteKeys(Criterion criterion, StringBuilder builder)
            throws ConversionException
    {
        ValueHolder field = new ValueHolder();
        ValueHolder value = new ValueHolder();

        if (criterion instanceof CompoundCriterion)
        {
            CompoundCriterion compound = (CompoundCriterion)criterion;
            // An OR cannot name a fixed set of records, so any operator other than AND is
            // rejected.
            if (compound.getOperator() == LogicalOperator.And)
            {
                appendDeleteKeys(compound.getLeft(), builder);
                appendDeleteKeys(compound.getRight(), builder);

            }
            else
            {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "Invalid parameters in {0} statement.", "update or delete");
            }
        }
        else if (criterion instanceof Comparison)
        {
            Comparison comparison = (Comparison)criterion;

            if (comparison.getOperator() != ComparisonOperator.EQUAL)
            {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} operator is not supported.", comparison.getOperatorText());
            }

            if (!(comparison.getLeft() instanceof ColumnRef && comparison.getRight() instanceof Literal))
            {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "Invalid parameters in {0} statement.", "DELETE");
            }

            ConfigParser.readLiteral((Literal)comparison.getRight(), value);

            ConfigParser.readColumn((ColumnRef)comparison.getLeft(), field, recordFields, "other:internalname");

            // true selects the other:isDeleteKey rule, so only metadata-flagged delete keys are
            // accepted.
            if (!isRecordNumberField(field.column, true))
            {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} column is not supported in the {1} statement.", field.column.getName(), "DELETE");
            }

            // Dates and booleans are reformatted; other values come back as written.
            String xmlValue = formatValue(field, value);

            builder.append((builder.length() == 0) ? xmlValue : ("," + xmlValue));
        }
    }

    /**
     * This function will collect the primary key for updates and deletes.
     *
     * @param context
     * @throws ConversionException
     */
    private void applyPrimaryKeys(CustomFieldValue context)
            throws ConversionException
    {
        // Collected in the order appendCriteria would meet them, left branch first.
        ArrayList<ValueHolder> keyFields = new ArrayList<ValueHolder>();
        collectUpdateKeys(this.query.getWhere(), keyFields);

        if (keyFields.size() > 0)
        {
            for (ValueHolder keyField : keyFields)
            {
                context.setValue(keyField.column.getInfo("other:internalname"), keyField.value);
                updatedKeys.add(keyField.column.getName());
            }
        }
        else
        {
            // Raised when no key comparison was found, including a WHERE that is absent or holds
            // only non-key columns.
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} is required in WHERE clause.", "Valid primary key", "UPDATE");
        }
    }

    /**
     * Unlike appendDeleteKeys, equality on a non-key column is ignored rather than rejected, but
     * any operator other than equality still throws.
     */
    private void collectUpdateKeys(Criterion criterion, ArrayList<ValueHolder> keyFields)
            throws ConversionException
    {
        ValueHolder field = new ValueHolder();
        ValueHolder value = new ValueHolder();

        if (criterion instanceof CompoundCriterion)
        {
            CompoundCriterion compound = (CompoundCriterion)criterion;

            if (compound.getOperator() == LogicalOperator.And)
            {
                collectUpdateKeys(compound.getLeft(), keyFields);
                collectUpdateKeys(compound.getRight(), keyFields);
            }
            else
            {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "Invalid parameters in {0} statement.", "update or delete");
            }
        }
        else if (criterion instanceof Comparison)
        {
            Comparison comp = (Comparison)criterion;

            if (!(comp.getLeft() instanceof ColumnRef && comp.getRight() instanceof Literal))
            {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "Invalid parameters in {0} statement.", "UPDATE");
            }

            ConfigParser.readLiteral((Literal)comp.getRight(), value);
            ConfigParser.readColumn((ColumnRef)comp.getLeft(), field, recordFields, "other:internalname");

            // operatorToSql yields "=" only for EQUAL, so this is an equality test on the
            // operator.
            if (operatorToSql(comp).equals("="))
            {
                // In UPDATE mode this passes false, so recordno and primary keys count; in other
                // modes only delete-key metadata counts.
                boolean checkSpecialFields = (mode != QueryMode.UPDATE);
                // KeyHelper.isKeyColumn adds entity-specific key columns on top of the
                // record-number rule.
                if (isRecordNumberField(field.column, checkSpecialFields) || KeyHelper.isKeyColumn(entityName, field.column
                                                                                                                                     .getName()))
                {
                    ValueHolder keyField = new ValueHolder();
                    keyField.value = formatValue(field, value);
                    keyField.column = field.column;
                    keyFields.add(keyField);
                }
            }
            else
            {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} operator is not supported.", comp.getOperatorText());
            }
        }
    }

    /**
     * includeUserCriterion true applies the GETDELETED rules inside appendCriteria; false
     * translates the filter normally.
     */
    private String buildWhereClause(boolean includeUserCriterion)
            throws ConversionException
    {
        StringBuilder builder = new StringBuilder();

        appendCriteria(query.getWhere(), builder, includeUserCriterion);
        return builder.toString();
    }

    private String buildPlainWhere()
            throws ConversionException
    {
        return buildWhereClause(false);
    }

    /**
     * AND, OR and NOT are walked alike, and each recordno value found is appended with a trailing
     * comma, so two values 5 and 9 give "5,9,". The caller must remove the last comma.
     */
    public void appendRecordNoFilter(Criterion criterion, StringBuilder builder)
    {
        if (criterion instanceof CompoundCriterion)
        {
            CompoundCriterion compound = (CompoundCriterion)criterion;
            appendRecordNoFilter(compound.getLeft(), builder);
            appendRecordNoFilter(compound.getRight(), builder);
        }
        else if (criterion instanceof NotCriterion)
        {
            NotCriterion notCriterion = (NotCriterion)criterion;
            appendRecordNoFilter(notCriterion.getOperand(), builder);
        }
        else if (criterion instanceof Comparison)
        {
            String recordNo = ConfigParser.findColumnValue(criterion, "recordno");
            if (!LookupUtils.isEmpty(recordNo))
            {
                builder.append(recordNo).append(",");
            }
        }
    }

    /**
     * Collects the raw items of a RECORDNO list; RECORDNO IN (3,4) appends "3,4,". The operator is
     * not checked, so a NOT IN list on RECORDNO is collected the same way.
     */
    public void appendRecordNoValues(Criterion criterion, StringBuilder builder)
    {
        if (criterion instanceof CompoundCriterion)
        {
            CompoundCriterion compound = (CompoundCriterion)criterion;
            appendRecordNoValues(compound.getLeft(), builder);
            appendRecordNoValues(compound.getRight(), builder);
        }
        else if (criterion instanceof NotCriterion)
        {
            NotCriterion notCriterion = (NotCriterion)criterion;
            appendRecordNoValues(notCriterion.getOperand(), builder);
        }
        else if (criterion instanceof Comparison)
        {
            Comparison comparison = (Comparison)criterion;
            if ((comparison.getRight() instanceof ListValue) &&
                    (comparison.getLeft() instanceof ColumnRef) &&
                    LookupUtils.equalsIgnoreCase(((ColumnRef)comparison.getLeft()).getName(), "RECORDNO"))
            {
                Criterion[] values = ((ListValue)((Comparison)criterion).getRight()).getValues();
                for (int n = 0; n < values.length; n++)
                {
                    builder.append(values[n].getValue().getRawValue().toString()).append(",");
                }
            }
        }
    }

    /**
     * @return Return a key Value List that is comma seperated.
     */
    public String getPrimaryKeyValue()
    {
        // Works only when the whole WHERE is one comparison with a column on the left; a compound
        // WHERE returns null, and the column name itself is not checked.
        StringBuilder builder = new StringBuilder();

        Criterion keyExpression = query.getWhere();

        if (keyExpression instanceof Comparison)
        {
            if (((Comparison)keyExpression).getLeft() instanceof ColumnRef)
            {
                ValueHolder valueHolder = new ValueHolder();

                // column = literal yields that single value; column IN (list) yields the list
                // items joined by commas without a trailing comma.
                if ((((Comparison)keyExpression).getRight() instanceof Literal) && ((Comparison)keyExpression).getOperator() == ComparisonOperator.EQUAL)
                {
                    ConfigParser.readLiteral((Literal)((Comparison)keyExpression).getRight(),
                            valueHolder);
                    builder.append(valueHolder.getValue());
                }
                else if ((((Comparison)keyExpression).getRight() instanceof ListValue) && ((Comparison)keyExpression).getOperator() == ComparisonOperator.IN)
                {
                    ConfigParser.readList((ListValue)((Comparison)keyExpression).getRight(),
                            valueHolder);
                    for (String value : valueHolder.valueList)
                    {
                        if (builder.length() > 0)
                            builder.append(",");
                        builder.append(value);
                    }
                }
                else
                {
                    // Any other operator or right-hand shape yields null rather than an empty
                    // string.
                    return null;
                }

                return builder.toString();
            }
        }
        return null;
    }

    /**
     * Uses the same tab indentation and CRLF line endings as the <and> blocks written by
     * appendCriteria, so the pieces can be mixed with its output.
     */
    public String wrapAndBlock(String s1, String s2, String s3)
    {

        StringBuilder tmpBuilder = new StringBuilder();
        tmpBuilder.append("\t\t<and>\r\n")
                .append(s1)
                .append(s2)
                .append(s3)
                .append("\t\t</and>\r\n");

        return tmpBuilder.toString();
    }

    /**
     * buildXmlField("equalto", "NAME", "x") produces an opening <equalto> line,
     * <field>NAME</field>, <value>x</value> and a closing line; the field and value are inserted
     * without escaping.
     */
    public String buildXmlField(String wrapper, String fieldName, String value)
    {
        StringBuilder tmpBuilder = new StringBuilder();

        tmpBuilder.append("\t\t<").append(wrapper).append(">\r\n");
        tmpBuilder.append("\t\t\t<field>").append(fieldName).append("</field>\r\n");
        tmpBuilder.append("\t\t\t<value>").append(value).append("</value>\r\n");
        tmpBuilder.append("\t\t</").append(wrapper).append(">\r\n");

        return tmpBuilder.toString();
    }

    /**
     * Load the dimension filters from query statement
     */
    protected void collectDimensionValues(Criterion criterion, Hashtable<String, String> dimensions)
            throws ConversionException
    {
        // Both sides of any compound are walked, AND or OR, and NOT subtrees are ignored. Entries
        // appear only for AccountBalanceByDimensions, and only in SQL mode, because the XML
        // operator name "equalto" never equals "=".
        if (criterion instanceof CompoundCriterion)
        {
            CompoundCriterion compoundCondition = (CompoundCriterion)criterion;
            collectDimensionValues(compoundCondition.getLeft(), dimensions);

            collectDimensionValues(compoundCondition.getRight(), dimensions);
        }
        else if (criterion instanceof Comparison)
        {
            Comparison comparison = (Comparison)criterion;
            ValueHolder field = new ValueHolder();
            ValueHolder value = new ValueHolder();
            String operator;
            if (sqlMode)
            {
                operator = operatorToSql(comparison);
            }
            else
            {
                operator = operatorToXmlName(comparison);
            }
            if (comparison.getLeft() instanceof ColumnRef && comparison.getRight() instanceof Literal)
            {
                ConfigParser.readLiteral((Literal)comparison.getRight(), value);
                ConfigParser.readColumn((ColumnRef)comparison.getLeft(), field, recordFields, "other:internalname");

                if (LookupUtils.equalsIgnoreCase(this.entityName, "AccountBalanceByDimensions"))
                {
                    if (operator.equalsIgnoreCase("="))
                    {
                        boolean isUserDefined = LookupUtils.toBoolean(recordFields.getField(field.getColumn().getName()).getInfo("other:isuserdefined"), false);

                        StringBuilder dimensions_value = new StringBuilder();
                        // A user-defined dimension with dimensionname Project and value P1 stores
                        // key "project" with "objectName=project, recordName=P1"; a later equality
                        // on the same dimension overwrites it.
                        if (isUserDefined)
                        {
                            String user_defined_module = recordFields.getField(field.getColumn().getName()).getInfo(
                                    "other:dimensionname").toLowerCase();
                            String entity_id = value.getValue();
                            dimensions_value.append("objectName=").append(user_defined_module).append(", recordName=").append(entity_id);
                            dimensions.put(user_defined_module, dimensions_value.toString());
                        }
                        else if (LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "userdefineddimensions"))
                        {
                            dimensions_value.append(value.getValue());
                            dimensions.put("userdefineddimensions", dimensions_value.toString());
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns true when anything in this subtree was dropped, so callers know the written filter
     * is wider than requested or, for a NOT, must be removed.
     */
    protected boolean appendCriteria(Criterion criterion, StringBuilder builder, boolean includeUserCriterion)
            throws ConversionException
    {
        boolean ignoreCurrentUserCriterion = false;
        // Reset at every entry, so only the most recent comparison decides whether a NOT should
        // skip its closing tag.
        notEqualToPending = false;

        if (criterion instanceof CompoundCriterion)
        {
            CompoundCriterion compoundCriterion = (CompoundCriterion)criterion;
            LogicalOperator lop;

            // Each side is built into its own buffer so an empty side can be detected before any
            // operator text is written.
            StringBuilder leftBuilder = new StringBuilder();
            StringBuilder rightBuilder = new StringBuilder();
            boolean leftIgnore, rightIgnore;

            // Left is processed before right; this matters for update capture, where a later
            // matching comparison overwrites updateValue.
            leftIgnore = appendCriteria(compoundCriterion.getLeft(), leftBuilder, includeUserCriterion);
            rightIgnore = appendCriteria(compoundCriterion.getRight(), rightBuilder, includeUserCriterion);
            lop = compoundCriterion.getOperator();

            // A drop on either side marks the whole compound as dropped, even when the other side
            // produced text.
            if (leftIgnore || rightIgnore)
            {
                ignoreCurrentUserCriterion = true;
            }

            boolean isLeftBuilderEmpty = leftBuilder.length() == 0;
            boolean isRightBuilderEmpty = rightBuilder.length() == 0;

            if (!isLeftBuilderEmpty && !isRightBuilderEmpty)
            {
                // SQL form is parenthesised: a = 1 AND b = 2 becomes "(a = 1 and b = 2)" when both
                // sides are written.
                if (lop == LogicalOperator.And && sqlMode)
                {
                    builder.append("(").append(leftBuilder).append(" and ").append(rightBuilder).append(")");
                }
                else if (lop == LogicalOperator.And)
                {
                    builder.append("\t\t<and>\r\n")
                            .append(leftBuilder)
                            .append(rightBuilder)
                            .append("\t\t</and>\r\n");
                }
                else if (lop == LogicalOperator.Or && sqlMode)
                {
                    builder.append("(").append(leftBuilder).append(" or ").append(rightBuilder).append(")");
                }
                else if (lop == LogicalOperator.Or)
                {
                    builder.append("\t\t<or>\r\n")
                            .append(leftBuilder)
                            .append(rightBuilder)
                            .append("\t\t</or>\r\n");
                }
                else
                {
                    throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().setCategory(ErrorCategory.SQL)
                                                                                              .setCode(393220).setMessage("Unknown operator in SQL statement").build());

                }
            }
            else if (lop == LogicalOperator.And)
            {
                if (!isRightBuilderEmpty)
                {
                    builder.append(rightBuilder);
                }
                else if (!isLeftBuilderEmpty)
                {
                    builder.append(leftBuilder);
                }
            }
        }
        else if (criterion instanceof NotCriterion)
        {
            // In GETDELETED building every NOT is dropped.
            if (includeUserCriterion)
                ignoreCurrentUserCriterion = true;
            else
            {
                // The starting length is kept so a NOT whose operand was dropped can be truncated
                // back.
                int notStart = builder.length();
                if (sqlMode)
                {
                    builder.append("not ");
                }
                else
                {
                    // The XML opener has no indentation and is closed after the operand unless a
                    // like comparison absorbed it.
                    builder.append("<notequalto>\r\n");
                }
                boolean operandSkipped = appendCriteria(((NotCriterion)criterion).getOperand(), builder, false);
                // A negation whose operand was partly or wholly dropped cannot be expressed, so the
                // whole NOT is removed and reported as skipped.
                if (operandSkipped)
                {
                    builder.setLength(notStart);
                    ignoreCurrentUserCriterion = true;
                }
                // When notEqualToPending is set the operand already wrote a complete notlike
                // element, so no closing tag is needed.
                if (!sqlMode && !notEqualToPending && !operandSkipped)
                {
                    builder.append("</notequalto>\r\n");
                }
            }
        }
        else if (criterion instanceof Comparison)
        {
            Comparison comparison = (Comparison)criterion;
            ValueHolder field = new ValueHolder();
            ValueHolder value = new ValueHolder();
            String operator;
            if (sqlMode)
            {
                // generate the SQL operator
                operator = operatorToSql(comparison);
            }
            else
            {
                // convert the SQL operator to intacct's XML operator name
                operator = operatorToXmlName(comparison);
            }
            // Unsupported operators, and in SQL mode IS or IS NOT with a non-null operand, are
            // dropped without touching the builder.
            if (operator.equals("skipcriteria"))
                return true;

            if (includeUserCriterion)
            {
                if (comparison.getLeft() instanceof ColumnRef && comparison.getRight() instanceof Literal)
                {
                    String fieldName = ((ColumnRef)comparison.getLeft()).getName();

                    // Whenmodified is resolved against the access-time metadata instead of the
                    // record's own fields.
                    if (LookupUtils.equalsIgnoreCase(fieldName, "Whenmodified"))
                    {
                        ConfigParser.readLiteral((Literal)comparison.getRight(), value);
                        ConfigParser.readColumn((ColumnRef)comparison.getLeft(), field, IntacctRequestBuilder.getAccessTimeMeta(), "other:internalname");
                    }
                    else if (recordFields.hasField(fieldName))
                    {
                        FieldInfo fieldInfo = recordFields.getField(fieldName);
                        // A record-number comparison is rewritten as a comparison on ObjectKey,
                        // keeping the literal value.
                        if (isRecordNumberField(fieldInfo, false))
                        {
                            ConfigParser.readLiteral((Literal)comparison.getRight(), value);
                            fieldName = "ObjectKey";
                            ConfigParser.readColumn(new ColumnRef(fieldName), field, IntacctRequestBuilder.getAccessTimeMeta(), "other:internalname");
                        }
                        else
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }
                    else
                    {
                        // Only record fields and Whenmodified are accepted; an unknown column
                        // throws instead of being dropped.
                        throw ErrorFactory.create(393220, ErrorCategory.SQL, "The column [{0}] is not supported in the GETDELETED criteria.", fieldName);
                    }
                }
                else
                {
                    ignoreCurrentUserCriterion = true;
                }
            }
            else
            {
                if (comparison.getLeft() instanceof ColumnRef && comparison.getRight() instanceof Literal)
                {
                    ConfigParser.readLiteral((Literal)comparison.getRight(), value);
                    ConfigParser.readColumn((ColumnRef)comparison.getLeft(), field, recordFields, "other:internalname");
                    // A LIKE on PERIOD of GLAccountBalance is dropped before anything else is
                    // checked.
                    if (isPeriodLike(field, operator))
                    {
                        return true;
                    }

                    // A column that could not be resolved against the record fields is dropped.
                    if (field.getColumn() == null)
                    {
                        return true;
                    }

                    // Only active in SQL mode: listed ENTITY:COLUMN keys and resolved field text
                    // containing a dot are dropped. This only sets the flag, so the entity rules
                    // below still run.
                    if (isUserDefinedKey(entityName.toUpperCase() + ":" + field.getColumn().getName().toUpperCase(), field.getValue()))
                    {
                        ignoreCurrentUserCriterion = true;
                    }

                    // Only = and != pass isEqualityOperator, so in XML mode, where operators are
                    // named equalto and notequalto, glbatch state comparisons are dropped. A
                    // matching name is replaced by its code, "Posted" becoming "P"; unknown names
                    // pass unchanged.
                    if (this.entityName.equalsIgnoreCase("glbatch") && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "state"))
                    {
                        if (isEqualityOperator(operator))
                        {
                            String stateValue = value.getValue().toLowerCase();
                            if (statusMap.get(stateValue) != null)
                            {
                                value.setValue(statusMap.get(stateValue));
                            }
                        }
                        else
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }

                    else if (this.entityName.equalsIgnoreCase("contractdetail") && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "state"))
                    {
                        if (isEqualityOperator(operator))
                        {
                            String stateValue = value.getValue().toLowerCase();
                            if (contractStatusMap.get(stateValue) != null)
                            {
                                value.setValue(contractStatusMap.get(stateValue));
                            }
                        }
                        else
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }

                    else if (this.entityName.equalsIgnoreCase("billing_contact") && (LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "createdby") || LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "updatedby")))
                    {
                        if (comparison.getOperator() == ComparisonOperator.EQUAL)
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }

                    else if (this.entityName.equalsIgnoreCase("glaccount") && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "accounttype"))
                    {
                        if (isEqualityOperator(operator))
                        {
                            String accountValue = value.getValue().toLowerCase();
                            if (accountTypeMap.get(accountValue) != null)
                            {
                                value.setValue(accountTypeMap.get(accountValue));
                            }
                        }
                        else
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }
                    // Mapping WarehouseStatus
                    else if (this.entityName.equalsIgnoreCase("warehouse") && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "status"))
                    {
                        if (isEqualityOperator(operator))
                        {
                            String warehouseStatusValue = value.getValue().toLowerCase();
                            if (warehouseStatusMap.get(warehouseStatusValue) != null)
                            {
                                value.setValue(warehouseStatusMap.get(warehouseStatusValue));
                            }
                        }
                        else
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }

                    else if (this.entityName.equalsIgnoreCase("attendee") && (LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "Customer_balance")
                            || LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "Customer_name")
                            || LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "Record_url")))
                    {
                        ignoreCurrentUserCriterion = true;
                    }

                    else if (this.entityName.equalsIgnoreCase("savingsaccount") && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "Bankaccountno"))
                    {
                        ignoreCurrentUserCriterion = true;
                    }
                    else if (!this.entityName.equalsIgnoreCase("AttachmentFolders") && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "Status") && sqlMode)
                    {
                        if (LookupUtils.equalsIgnoreCase(value.getValue(), "active") || LookupUtils.equalsIgnoreCase(value.getValue(), "t"))
                        {
                            value.setValue("T");
                        }
                        else if (LookupUtils.equalsIgnoreCase(value.getValue(), "inactive") || LookupUtils.equalsIgnoreCase(value.getValue(), "f"))
                        {
                            value.setValue("F");
                        }
                        else
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }

                    else if (this.entityName.equalsIgnoreCase("attachments"))
                    {
                        // For attachments only supdocid with = or IN is kept; every other column
                        // or operator is dropped.
                        if (LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "supdocid"))
                        {
                            if (operator.equalsIgnoreCase("=") || operator.equalsIgnoreCase("IN"))
                            {
                            }
                            else
                            {
                                ignoreCurrentUserCriterion = true;
                            }
                        }
                        else
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }

                    else if (LookupUtils.equalsIgnoreCase(this.entityName, "attachmentfolders"))
                    {
                        // For attachment folders only the name column is kept.
                        if (!LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "name"))
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }
                    else if ((this.entityName.equalsIgnoreCase("podocument") || this.entityName.equalsIgnoreCase("sodocument")) && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "state"))
                    {
                        ignoreCurrentUserCriterion = true;
                    }
                    else if (!sqlMode && (LookupUtils.equalsIgnoreCase(this.entityName, "Apbillbatch") && LookupUtils.equalsIgnoreCase(((ColumnRef)comparison.getLeft()).getName(), "Nogl")
                            || LookupUtils.equalsIgnoreCase(this.entityName, "GLDetail") && LookupUtils.equalsIgnoreCase(((ColumnRef)comparison.getLeft()).getName(), "Adj")))
                    {
                        String filterValue = comparison.getRight().getValue().asString("");
                        if (LookupUtils.equalsIgnoreCase(filterValue, "true") || LookupUtils.equalsIgnoreCase(filterValue, "false"))
                        {
                            value.setValue(LookupUtils.equalsIgnoreCase(filterValue, "true") ? "t" : "f");
                        }
                    }
                    else if (this.entityName.equalsIgnoreCase("userRestriction") && sqlMode)
                    {
                        if (LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "Locationid")
                                || LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "Locationname")
                                || LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "Departmentid")
                                || LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "DepartmentName"))
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }
                    else if (this.entityName.equalsIgnoreCase("arinvoice") && sqlMode)
                    {
                        if (LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "STATE"))
                            ignoreCurrentUserCriterion = true;
                    }


                }
                else if (comparison.getLeft() instanceof ColumnRef && comparison.getRight() instanceof ListValue &&
                        (operator.equalsIgnoreCase("IN") || operator.equalsIgnoreCase("NOT IN") || operator.equalsIgnoreCase("NOTIN")))
                {

                    ConfigParser.readColumn((ColumnRef)comparison.getLeft(), field, recordFields, "other:internalname");

                    if (field.getColumn() == null)
                    {
                        return true;
                    }

                    String userDefinedCheckText = this.entityName.toUpperCase() + ":" + field.getColumn().getName()
                            .toUpperCase();

                    // The dot and key check uses field.getValue(), which is only meaningful in SQL
                    // mode since isUserDefinedKey returns false otherwise.
                    if (isUserDefinedKey(userDefinedCheckText, field.getValue()) || ((this.entityName.equalsIgnoreCase("podocument") || this.entityName.equalsIgnoreCase("sodocument"))
                            && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "state")))
                    {
                        ignoreCurrentUserCriterion = true;
                    }
                    // Lists on date or timestamp columns are dropped, as are IN lists on
                    // GLAccountBalance period.
                    if (field.column.getSqlType() == Types.TIMESTAMP || field.column.getSqlType() == Types.DATE)
                    {
                        ignoreCurrentUserCriterion = true;
                    }

                    if (LookupUtils.equalsIgnoreCase(this.entityName, "glaccountbalance") && LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "period"))
                    {
                        if (operator.equalsIgnoreCase("IN"))
                        {
                            ignoreCurrentUserCriterion = true;
                        }
                    }

                    // Reads the list items before any state mapping replaces them.
                    ConfigParser.readList((ListValue)comparison.getRight(), value);

                    if (LookupUtils.equalsIgnoreCase(this.entityName, "contractdetail") || LookupUtils.equalsIgnoreCase(this.entityName, "glbatch"))
                    {
                        // Mapping ContractDetail/GLBatch state values
                        if (LookupUtils.equalsIgnoreCase(field.getColumn().getName(), "state"))
                        {
                            Criterion[] states = ((ListValue)comparison.getRight()).getValues();
                            List<String> stateMappingList = new ArrayList<String>();
                            // Each item is mapped case-insensitively, so glbatch state IN
                            // ('Draft','Posted') becomes [I, P]; items without a code are kept as
                            // written.
                            for (int i = 0; i < states.length; i++)
                            {
                                FieldRef stateField = states[i].getValue();
                                String stateValue = null;
                                if (this.entityName.equalsIgnoreCase("contractdetail"))
                                    stateValue = contractStatusMap.get(stateField.asString((String) null).toLowerCase());
                                else
                                    stateValue = statusMap.get(stateField.asString((String) null).toLowerCase());

                                if (stateValue != null)
                                {
                                    stateMappingList.add(stateValue);
                                }
                                else
                                {
                                    stateMappingList.add(stateField.asString((String) null));
                                }
                            }
                            value.setValueList(stateMappingList);
                        }
                    }
                    else if (LookupUtils.equalsIgnoreCase(this.entityName, "AccountBalanceByDimensions"))
                    {
                        // transform IN to =, format the where clause
                        ListValue listValue = (ListValue)comparison.getRight();
                        // Only a one-item list is supported here; a longer list returns true
                        // before anything is written, and a single item is stored in dimensionMap
                        // under the column name.
                        if (listValue.getValues().length > 1)
                            return true;
                        Comparison comparison_tmp = new Comparison(comparison.getLeft(), ComparisonOperator.EQUAL, (listValue.getValues()[0]));
                        comparison_tmp.getRight().getValue().asString("");
                        dimensionMap.put(comparison_tmp.getColumnName(), comparison_tmp.getRight().getValue().asString(""));
                    }
                }
                else if (comparison.getLeft() instanceof ColumnRef && operator.equalsIgnoreCase("IN") && comparison.getRight() instanceof InSubquery)
                {
                    SubqueryQuery subquery = ((InSubquery)comparison.getRight()).getQuery();
                    String subDimension = subquery.getTableName();
                    String entity = this.entityName;
                    // && binds tighter than ||, so the one-column requirement applies only to the
                    // first group (the balance entities with a ReportingPeriod subquery, or item);
                    // each later alternative is accepted alone.
                    if (subquery.getColumns().size() == 1 && ((LookupUtils.equalsIgnoreCase(entity, "GLAccountBalance") || LookupUtils.equalsIgnoreCase(entity, "TrialBalances")
                            || LookupUtils.equalsIgnoreCase(entity, "TrialBalancesDepartmentDetail") || LookupUtils.equalsIgnoreCase(entity, "TrialBalancesLocationDetail"))
                            && LookupUtils.equalsIgnoreCase(subDimension, "ReportingPeriod") || LookupUtils.equalsIgnoreCase(entity, "item"))
                            || LookupUtils.equalsIgnoreCase(entity, "CompanyPreferences")
                            || LookupUtils.equalsIgnoreCase(subDimension, "ReportingPeriod")
                            || LookupUtils.equalsIgnoreCase(entity, "PODocumentApproval")
                            || LookupUtils.equalsIgnoreCase(entity, "INVDOCUMENTPARAMS")
                            || LookupUtils.equalsIgnoreCase(entity, "PODocumentParams")
                            || LookupUtils.equalsIgnoreCase(entity, "DimensionRestrictedData")
                            || LookupUtils.equalsIgnoreCase(entity, "DimensionRelatedObjectIds")
                            || LookupUtils.equalsIgnoreCase(entity, "VENDOR")
                            || LookupUtils.equalsIgnoreCase(entity, "SODocumentParams"))
                    {
                        // The subquery is not translated; the column is written with an empty
                        // string value instead.
                        ConfigParser.readColumn((ColumnRef)comparison.getLeft(), field, recordFields, "other:internalname");
                        value.setValueType(ConfigParser.ValueType.STRING);
                        value.setValue("");
                    }
                    else
                    {
                        ignoreCurrentUserCriterion = true;
                    }
                }
                else if (comparison.getLeft() instanceof ListValue && operator.equalsIgnoreCase("IN") && comparison.getRight() instanceof InSubquery)
                {
                    SubqueryQuery subquery = ((InSubquery)comparison.getRight()).getQuery();
                    String subDimension = subquery.getTableName();
                    String entity = this.entityName;
                    //only allow the subquery on the DimensionRelatedObjectIds table

                    if (LookupUtils.equalsIgnoreCase("DimensionRelatedObjectIds", subDimension) && LookupUtils.equalsIgnoreCase(entity, this.entityName))
                    {
                        value.setValueType(ConfigParser.ValueType.STRING);
                        value.setValue("");
                        return false;
                    }
                    else
                    {
                        ignoreCurrentUserCriterion = true;
                    }

                }

                else
                {
                    // Any other comparison shape, such as column-to-column, is dropped.
                    ignoreCurrentUserCriterion = true;
                }

            }
            // Runs before the drop check, so a dropped comparison still supplies updateValue; a
            // later match overwrites both the value and the column name.
            if (hasUpdateField && !LookupUtils.isEmpty(this.updateColumn) && field.getColumn() != null)
            {
                if (LookupUtils.equalsIgnoreCase(field.getColumn().getName(), this.updateColumn) || KeyHelper.isKeyColumn(entityName, field.column
                                                                                                                                            .getName()))
                {
                    this.updateValue = value.getValue();
                    this.updateColumn = field.getColumn().getName();
                }
            }
            if (!ignoreCurrentUserCriterion)
            {
                String clause = "";
                String tmpBuilder = "";
                // Writing needs a resolved column with a non-empty internal name and a value of a
                // known, non-formula type; anything else is dropped below.
                if (field.valueType == ConfigParser.ValueType.COLUMN && !field.value.equals("") && value.valueType != ConfigParser.ValueType.UNKNOWN && value.valueType != ConfigParser.ValueType.FORMULA)
                {
                    String originalValue = formatValue(field, value);

                    // Don't escape XML if dealing with a number or a list
                    if (field.valueType != ConfigParser.ValueType.NUMBER && value.valueType != ConfigParser.ValueType.LIST)
                    {
                        // In SQL mode the result is also quoted, so an empty value becomes '' and
                        // a&b becomes 'a&amp;b'.
                        originalValue = escapeXml(originalValue, sqlMode);
                    }

                    // SQL IS and IS NOT always compare with the null keyword whatever was
                    // formatted.
                    if (operator.equals("is") || operator.equals("is not"))
                        originalValue = "null";
                    else

                        // fold a preceding 'not' into the like operator
                    if (LookupUtils.equalsIgnoreCase(operator, "like") && sqlMode && builder
                                                                                  .length() > 0 && builder.substring(builder.length() - 4).contains("not"))
                    {
                        builder.setLength(builder.lastIndexOf("not"));
                        operator = "not " + operator;
                    }
                    // A non-empty value gives "!=" except for integer, bigint and timestamp
                    // columns, APBILL and two billing_contact columns, which use "not in (v)";
                    // count != 5 on an INTEGER column becomes "count not in (5)". An empty or ''
                    // value gives IS NOT NULL.
                    if (operator.equals("!="))
                    {
                        if (!LookupUtils.isEmpty(originalValue) && !LookupUtils.equalsIgnoreCase(originalValue, "''"))
                        {
                            if (field.column.getSqlType() != Types.BIGINT && field.column.getSqlType() != Types.INTEGER
                                    && field.column.getSqlType() != Types.TIMESTAMP && !LookupUtils.equalsIgnoreCase(this.entityName, "APBILL")
                                    && !(LookupUtils.equalsIgnoreCase(this.entityName, "billing_contact") && LookupUtils.equalsIgnoreCase(field.column.getName(), "name"))
                                    && !(LookupUtils.equalsIgnoreCase(this.entityName, "billing_contact") && LookupUtils.equalsIgnoreCase(field.column.getName(), "createdby")))
                            {
                                clause = field.value + " != " + originalValue;
                            }
                            else
                            {
                                clause = field.value + " not in (" + originalValue + ")";
                            }
                        }
                        else
                        {
                            clause = field.value + " IS NOT NULL";
                        }
                    }
                    else
                    {
                        if (operator.equals("="))
                        {
                            // An empty value after formatting turns equality into IS NULL.
                            if (LookupUtils.isEmpty(originalValue))
                            {
                                clause = field.value + " IS NULL";
                            }
                            else
                            {
                                clause = field.value + " " + LookupUtils.formatOperator(operator) + " " + originalValue;
                            }
                        }
                        else if (sqlMode)
                        {
                            clause = field.value + " " + LookupUtils.formatOperator(operator) + " " + originalValue;
                        }
                        else
                        {
                            // a preceding <notequalto> wrapper turns the like operator into notlike
                            if (operator.equals("like") && builder
                                                                           .length() > 0)
                            {
                                String tmpSentence = builder.substring(builder.length() - 14);
                                if (tmpSentence.contains("<notequalto>"))
                                {
                                    builder.setLength(builder.lastIndexOf("<notequalto>"));
                                    operator = "not" + operator;
                                    notEqualToPending = true;
                                }
                            }
                            // A notin with a single value is written as notequalto.
                            if (LookupUtils.equalsIgnoreCase(operator, "notin") && value.valueList
                                                                                               .size() == 1)
                            {
                                operator = "notequalto";
                            }
                            if (LookupUtils.equalsIgnoreCase(operator, "equalto") && LookupUtils.isEmpty(originalValue))
                            {
                                operator = "isnull";
                            }
                            builder.append("\t\t<").append(operator).append(">\r\n");
                            builder.append("\t\t\t<field>").append(field.value)
                                    .append("</field>\r\n");
                            // isnull and isnotnull elements carry no value element.
                            if (!operator.equals("isnull") && !operator.equals("isnotnull"))
                            {
                                if (value.valueList != null)
                                {
                                    // Each list item gets its own value element, escaped without
                                    // quotes.
                                    for (String v : value.valueList)
                                    {
                                        builder.append("\t\t\t<value>").append(escapeXml(v, false))
                                                .append("</value>\r\n");
                                    }
                                }
                                else if (operator.equalsIgnoreCase("notequalto") && LookupUtils.isEmpty(originalValue))
                                {
                                    // A notequalto with an empty value compares against the
                                    // literal NULL.
                                    builder.append("\t\t\t<value>").append("NULL").append("</value>\r\n");
                                }
                                else
                                {
                                    builder.append("\t\t\t<value>").append(originalValue)
                                            .append("</value>\r\n");
                                }
                            }
                            builder.append("\t\t</").append(operator).append(">\r\n");
                        }
                    }

                    // Equality dimensions that are not user-defined are recorded in dimensionMap;
                    // this applies only in SQL mode, where the operator is "=".
                    if (LookupUtils.equalsIgnoreCase(this.entityName, "AccountBalanceByDimensions") && operator.equalsIgnoreCase("="))
                    {
                        boolean isUserDefined = LookupUtils.toBoolean(recordFields.getField(field.getColumn().getName()).getInfo("other:isuserdefined"), false);
                        if (!isUserDefined)
                        {
                            dimensionMap.put(field.getColumn().getName(), value.getValue());
                        }
                    }

                    // In XML mode clause is still empty, because the element was appended directly
                    // above.
                    builder.append(clause);
                }
                else
                {
                    ignoreCurrentUserCriterion = true;
                }
            }
        }

        return ignoreCurrentUserCriterion;
    }

    private boolean isPeriodLike(ValueHolder field, String operator)
    {
        // Requires a resolved column when the entity is GLAccountBalance, since the column name is
        // read directly.
        if (LookupUtils.equalsIgnoreCase(this.entityName, "GLAccountBalance") && LookupUtils.equalsIgnoreCase("PERIOD", field.getColumn().getName())
                && LookupUtils.equalsIgnoreCase(operator, "LIKE"))
        {
            return true;
        }
        return false;
    }

    //map the state status values, which need a mapping from sql statement to xml request state value
    private void initStatusMap()
    {
        statusMap = new Hashtable<String, String>();

        statusMap.put("draft", "I");
        statusMap.put("submitted", "S");
        statusMap.put("partially approved", "X");
        statusMap.put("approved", "A");
        statusMap.put("posted", "P");

        statusMap.put("declined", "R");
        statusMap.put("reversal pending", "L");
        statusMap.put("reversed", "Z");
    }

    private void initContractStatusMap()
    {
        contractStatusMap = new Hashtable<String, String>();
        contractStatusMap.put("in progress", "P");
        contractStatusMap.put("renewal only", "O");

        contractStatusMap.put("cancelled", "C");
        contractStatusMap.put("not renewed", "N");
    }

    private void initAccountTypeMap()
    {
        accountTypeMap = new Hashtable<String, String>();
        accountTypeMap.put("incomestatement", "I");
        accountTypeMap.put("balancesheet", "N");
    }

    private void initWarehouseStatusMap()
    {
        warehouseStatusMap = new Hashtable<String, String>();
        warehouseStatusMap.put("active", "T");
        warehouseStatusMap.put("inactive", "F");
    }

    /**
     * The returned names become XML element names verbatim; IS and IS NOT map to isnull and
     * isnotnull without checking the operand, and anything else returns the skipcriteria marker.
     */
    private String operatorToXmlName(Comparison comparison)
    {
        String op = "";
        if (comparison.getOperator() == ComparisonOperator.EQUAL)
        {
            op = "equalto";
        }
        else if (comparison.getOperator() == ComparisonOperator.NOT_EQUAL)
        {
            op = "notequalto";
        }
        else if (comparison.getOperator() == ComparisonOperator.BIGGER)
        {
            op = "greaterthan";
        }
        else if (comparison.getOperator() == ComparisonOperator.BIGGER_EQUAL)
        {
            op = "greaterthanorequalto";
        }
        else if (comparison.getOperator() == ComparisonOperator.SMALLER)
        {
            op = "lessthan";
        }
        else if (comparison.getOperator() == ComparisonOperator.SMALLER_EQUAL)
        {
            op = "lessthanorequalto";
        }
        else if (comparison.getOperator() == ComparisonOperator.IS)
        {
            op = "isnull";
        }
        else if (comparison.getOperator() == ComparisonOperator.IS_NOT)
        {
            op = "isnotnull";
        }
        else if (comparison.getOperator() == ComparisonOperator.LIKE)
        {
            op = "like";
        }
        else if (comparison.getOperator() == ComparisonOperator.IN)
        {
            op = "in";
        }
        else if (comparison.getOperator() == ComparisonOperator.NOT_IN)
        {
            op = "notin";
        }
        else
        {
            op = "skipcriteria";
        }

        return op;
    }

    /**
     * IS and IS NOT are supported only against a NULL literal; any other operand, or an unknown
     * operator, yields the skipcriteria marker that appendCriteria drops.
     */
    private String operatorToSql(Comparison comparison)
    {
        String sqlOp = "";
        if (comparison.getOperator() == ComparisonOperator.EQUAL)
        {
            sqlOp = "=";
        }
        else if (comparison.getOperator() == ComparisonOperator.NOT_EQUAL)
        {
            sqlOp = "!=";
        }
        else if (comparison.getOperator() == ComparisonOperator.BIGGER)
        {
            sqlOp = ">";
        }
        else if (comparison.getOperator() == ComparisonOperator.BIGGER_EQUAL)
        {
            sqlOp = ">=";
        }
        else if (comparison.getOperator() == ComparisonOperator.SMALLER)
        {
            sqlOp = "<";
        }
        else if (comparison.getOperator() == ComparisonOperator.SMALLER_EQUAL)
        {
            sqlOp = "<=";
        }
        else if (comparison.getOperator() == ComparisonOperator.IS)
        {
            // Only the 'null' keyword is supported
            if (isNullOperand(comparison))
                sqlOp = "is";
            else
                sqlOp = "skipcriteria";
        }
        else if (comparison.getOperator() == ComparisonOperator.IS_NOT)
        {
            // Only the 'null' keyword is supported
            if (isNullOperand(comparison))
                sqlOp = "is not";
            else
                sqlOp = "skipcriteria";
        }
        else if (comparison.getOperator() == ComparisonOperator.LIKE)
        {
            sqlOp = "like";
        }
        else if (comparison.getOperator() == ComparisonOperator.IN)
        {
            sqlOp = "IN";
        }
        else if (comparison.getOperator() == ComparisonOperator.NOT_IN)
        {
            sqlOp = "NOT IN";
        }
        else
        {
            sqlOp = "skipcriteria";
        }

        return sqlOp;
    }

    private boolean isNullOperand(Comparison comparison)
    {
        if (comparison.getRight() instanceof Literal)
        {
            return comparison.getRight().getValue().getDataType() == DataType.NULL;
        }
        else
        {
            return false;
        }
    }

    /**
     * Convert the value to the text used for the type of the column.
     *
     * @param field
     * @param value
     * @return String the value of the specified type for the criterion
     * @throws ConversionException
     *
     */
    private String formatValue(ValueHolder field, ValueHolder value)
            throws ConversionException
    {
        StringBuilder builder = new StringBuilder();

        if (field.column.getSqlType() == Types.TIMESTAMP && !LookupUtils.isEmpty(value.value))
        {
            builder.append(formatDate(value.value, true));
        }
        else if (field.column.getSqlType() == Types.DATE && !LookupUtils.isEmpty(value.value))
        {
            builder.append(formatDate(value.value, false));
        }
        else if (field.column.getSqlType() == Types.BOOLEAN && value.value != null)
        {
            // Boolean text is rewritten per mode: "TRUE" gives T in SQL mode and "true" in XML
            // mode; other text passes unchanged.
            if (LookupUtils.equalsIgnoreCase(value.value, "false"))
            {
                builder.append(sqlMode ? "F" : "false");
            }
            else if (LookupUtils.equalsIgnoreCase(value.value, "true"))
            {
                builder.append(sqlMode ? "T" : "true");
            }
            else
            {
                builder.append(value.value);
            }
        }
        else if (value.getValueType() == ConfigParser.ValueType.LIST)
        {
            // if there are more than 1 values, it try to make the IN command
            builder.append("(");

            // Each item is escaped and quoted, then the trailing comma is removed: items x and O'k
            // give ('x','O\'k').
            for (String item : value.getValueList())
            {
                builder.append(escapeXml(item, true)).append(",");
            }

            builder.setLength(builder.length() - 1);
            builder.append(")");
        }
        else
        {
            return value.value;
        }

        return builder.toString();
    }

    /** The account-balance request reads a reporting period (usePeriod) or a date range (useDateRange). */
    private boolean reportingPeriod;

    public void usePeriod()
    {
        this.reportingPeriod = true;
    }

    public void useDateRange()
    {
        this.reportingPeriod = false;
    }

    /**
     * Must be called before any load or apply method, since entity-specific rules read this name.
     */
    public void setEntityName(String entity)
    {
        this.entityName = entity;
    }

    /**
     * Should be set before the load methods; it changes operator naming, value quoting and the
     * output layout.
     */
    public void setSqlMode(boolean sqlMode)
    {
        this.sqlMode = sqlMode;
    }

    /**
     * Matches only the SQL spellings = and !=, never the XML names.
     */
    private Boolean isEqualityOperator(String operator)
    {
        return operator.equalsIgnoreCase("=") || operator.equalsIgnoreCase("!=");
    }

    /**
     * Always false in XML mode. Otherwise true when the key is listed or the field text contains a
     * dot; item with column baseprice gives key ITEM:BASEPRICE, which is listed.
     */
    private Boolean isUserDefinedKey(String entityColumnKey, String fieldName)
    {
        for (String key : lookupColumnKeys)
        {
            if (entityColumnKey.equalsIgnoreCase(key) && sqlMode)
            {
                return true;
            }
        }

        return (LookupUtils.containsText(fieldName, ".", true) && sqlMode);
    }

    /**
     * Reads TOP only in GETDELETED mode, casting the query to UpdateQuery; any failure, including
     * a missing TOP, gives -1, as does every other mode.
     */
    protected int getTopCount()
    {
        int topCount = -1;

        if (mode == QueryMode.GETDELETED)
        {
            try
            {
                topCount = ((UpdateQuery)query).getTop().getValue().asInt(-1);
            }
            catch (Exception e)
            {
                return -1;
            }
        }

        return topCount;
    }

    /**
     * Gets the list of column names that were used in the
     * WHERE clause of an UPDATE statement.
     *
     * @return A collection of column names.
     */
    public ArrayList<String> getUpdatedKeys()
    {
        // Null unless applyUpdate ran in UPDATE mode; then it holds the key column names in the
        // order they were applied.
        return updatedKeys;
    }

    public Hashtable<String, String> getDimensionMap()
    {
        // Returns the live table, which appendCriteria keeps adding to on each build.
        return dimensionMap;
    }

    /**
     * Affects only later field collection and criteria building; results already built keep the
     * old metadata.
     */
    public void setRecordFields(FieldList fields)
    {
        this.recordFields = fields;
    }
}

/*
 * Dispatches a stored-procedure call by its Operation input. Each recognized operation puts a
 * prebuilt request into the inherited requestRow map and picks a follow-up Processor. A single
 * context.execute call at the end then runs that processor with requestRow and this handler.
 * process calls init(context) and stores the context field before any branch reads inputs.
 * receiveRow decides, row by row, whether the context pushes or skips a row.
 */
package GalraVio;

public class IntacctOperationHandler extends IntacctRequestBuilder implements StatementProvider, Processor
{

    public IntacctOperationHandler()
    {
    }

    // <editor-fold defaultstate="collapsed" desc="StoredProcedure Members">
    @Override
    public String describe()
    {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException
    {
        init(context);
        
        // The connection is taken from the context's object map and cast; the SetRelationship
        // branch and the two OAuth token branches use it.
        SageIntacctConnection connection = (SageIntacctConnection) context.getObject("connection");
        this.context = context;
        
        String tableName = LookupUtils.defaultIfNull(this.context.getInput("TableName"), "");
        // An Operation matching none of the names below falls through every branch to the error at
        // the end.
        String operation = context.getInput("Operation");
        
        Processor nextStep = null;

        if (LookupUtils.equalsIgnoreCase(operation, "intacctSetRelationship"))
        {
            // SetRelationship marks the connection's ddl property and loads table metadata, which
            // the key-column lookup on the next line reads.
            connection.setProperty("ddl", "SetRelationship");
            tableMeta = ConfigParser.getTableMetadata(this.context, tableName);
            
            // The key column and an EXEC request with no object name are stored under PrimaryKey
            // and xml for XmlUpdateOperation.
            requestRow.put("PrimaryKey", getKeyColumn(tableMeta));
            requestRow.put("xml", buildRequestForObject("EXEC", (String) null));

            nextStep = new XmlUpdateOperation();
        }
        else if (LookupUtils.equalsIgnoreCase(operation, "intacctGetRelationship"))
        {
            // The LIST_COLUMNS request uses the table name, which is empty when TableName was not
            // given.
            requestRow.put("data", buildRequestForObject("LIST_COLUMNS", tableName));

            nextStep = new TableMetadataReader();
        }
        else if(LookupUtils.equalsIgnoreCase(operation, "intacctGetKeys"))
        {
            requestRow.put("data", buildRequestForObject("GET_KEYS", this.context.getInput("Object")));
            nextStep = new GetKeysProcedure();

        }
        else if(LookupUtils.equalsIgnoreCase(operation, "intacctGetCustomFields"))
        {
            requestRow.put("data", buildRequestForObject("GET_CUSTOM_FIELDS", this.context.getInput("Object")));
            nextStep = new GetCustomFieldsProcedure();
        }
        else if(LookupUtils.equalsIgnoreCase(operation, "intacctGetDimensionRestrictedData"))
        {
            // Without a Key input, the dimension's table metadata supplies its key column, which
            // is stored both as fieldOverride and inside a SELECT; e.g. dimension "location" with
            // key column "id" gives fieldOverride "ID" and selectKeyQuery "SELECT  ID FROM
            // LOCATION", with the two spaces kept.
            if(LookupUtils.isNullOrEmpty(this.context.getInput("Key")))
            {
                objectName = this.context.getInput("dimension").toUpperCase();
                tableMeta =  ConfigParser.getTableMetadata(this.context, objectName);
                String keyColumn = findKeyColumn(tableMeta, false).toUpperCase();

                requestRow.put("fieldOverride", keyColumn);
                requestRow.put("selectKeyQuery", "SELECT  " +keyColumn+" FROM "+objectName);

                requestRow.put("data", buildSimpleRequest("GET_DIMENSION_RESTRICTED_DATA"));
            }
            else
            {
                // With a Key given, only the request is built; both paths store the same
                // GET_DIMENSION_RESTRICTED_DATA request under data.
                requestRow.put("data", buildSimpleRequest("GET_DIMENSION_RESTRICTED_DATA"));
            }
            nextStep = new DimensionRestrictedDataProcedure();
        }
        else if(LookupUtils.equalsIgnoreCase(operation, "intacctReverseInvoice"))
        {
            // This branch and the next three share an EXEC request with no object name under xml
            // and differ only in the processor chosen.
            requestRow.put("xml", buildRequestForObject("EXEC", (String) null));
            nextStep = new ReverseInvoiceRequest();
        }
        else if(LookupUtils.equalsIgnoreCase(operation, "intacctVoidAPPayment"))
        {
            requestRow.put("xml", buildRequestForObject("EXEC", (String) null));
            nextStep = new VoidPaymentRequest();
        }
        else if(LookupUtils.equalsIgnoreCase(operation, "intacctApproveVendor") || LookupUtils.equalsIgnoreCase(operation, "intacctDeclineVendor"))
        {
            requestRow.put("xml", buildRequestForObject("EXEC", (String) null));
            // Approve and decline share one processor class, which is given the operation name.
            nextStep = new VendorApprovalRequest(operation);
        }
        else if(LookupUtils.equalsIgnoreCase(operation, "intacctGetVendorApprovalHistory"))
        {
            requestRow.put("xml", buildRequestForObject("EXEC", (String) null));
            nextStep = new VendorApprovalHistoryRequest();
        }
        else if (LookupUtils.equalsIgnoreCase(operation, "GetAccessToken")) {
            // The two OAuth token operations copy connection settings into requestRow before their
            // step runs; GetAuthURL copies none.
            OAuthHelper.applySettings(connection, requestRow);
            nextStep = new GetAccessTokenProcedure(false);
        }
        else if (LookupUtils.equalsIgnoreCase(operation, "GetAuthURL")) {
            nextStep = new GetAuthUrlProcedure();
        }
        else if (LookupUtils.equalsIgnoreCase(operation, "RefreshAccessToken")) {
            OAuthHelper.applySettings(connection, requestRow);
            nextStep = new RefreshAccessTokenProcedure(false);
        }
        else
        {
            // Unmapped operations raise an SQL-category error with code 393220, and no step runs.
            throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().message("The operation ["+operation+"] has not been mapped.")
                .category(ErrorCategory.SQL).code(393220).build());
        }

        // This line is reached only after a branch has set nextStep, so execute never gets a null
        // step.
        this.context.execute(nextStep, requestRow, this);
    }
    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="Processing">
    @Override
    public void receiveRow(CustomFieldValue subItems) throws ConversionException
    {
        // Custom-field rows with no custom field name are skipped; the other rows are written out.
        if (subItems.containsKey("custom_field_name") && LookupUtils.isNullOrEmpty(subItems.getValue("custom_field_name")))
            context.skipRow();
        else
            context.pushRow();
    }
    //</editor-fold>
}

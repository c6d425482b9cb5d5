/*
 * Maps lowercase column names of a document schema to 1-based positions. The constructor stores
 * documentType first, then picks one of four fixed tables by a case-insensitive match on the
 * schema name. Each init method fills a fresh HashMap and swaps it into columnMap. documentType
 * only decides the key of the line-items column, and an unrecognised schema name leaves the map
 * empty.
 */
package GalraVio;

import java.util.HashMap;

public class DocumentColumnMap {

    /**
     * Replaced wholesale by whichever init method runs. It stays as the empty map created here
     * when no schema name matches, so lookups then return null for every key.
     */
    private HashMap<String, Integer> columnMap = new HashMap<String, Integer>();
    /**
     * Read only by the invoice, sales and purchase tables, where the value "update", compared
     * without regard to case, picks the update variant of the line-items key.
     */
    private String documentType = "";

    public DocumentColumnMap(String schemaName, String documentType){

        // Must be assigned before the init call below, because the init methods read it while
        // building their tables.
        this.documentType = documentType;

        // Names are tried in the order purchase, sales, invoice, recurring, and only the first
        // match builds a table.
        if(LookupUtils.equalsIgnoreCase(schemaName, "PODocument")){
            initPurchaseColumns();
        }else if(LookupUtils.equalsIgnoreCase(schemaName, "SODocument")){
            initSalesColumns();
        }else if(LookupUtils.equalsIgnoreCase(schemaName, "invdocument")){
            initInvoiceColumns();
        }else if(LookupUtils.equalsIgnoreCase(schemaName, "SORECURDOCUMENT")){
            initRecurringColumns();
        }
    }

    /**
     * Returns the map object itself rather than a copy, so changes made by the caller show up in
     * this instance.
     */
    public HashMap<String, Integer> getColumnMap(){
        return this.columnMap;
    }

    /**
     * Positions run 1 to 35 without gaps. Unlike the other tables, documentType plays no part
     * here, the item key recursotransitems stays fixed at 18, and subtotals sits at 19 rather than
     * last. For example, get("startdate") gives 29.
     */
    private void initRecurringColumns(){
        HashMap<String, Integer> recurringMap = new HashMap<String, Integer>();

        recurringMap.put("transactiontype", 1);
        recurringMap.put("customerid", 2);
        recurringMap.put("referenceno", 3);
        recurringMap.put("termname", 4);
        recurringMap.put("message", 5);
        recurringMap.put("contractid", 6);
        recurringMap.put("contractdesc", 7);
        recurringMap.put("customerponumber", 8);
        recurringMap.put("shippingmethod", 9);
        recurringMap.put("shipto", 10);
        recurringMap.put("billto", 11);
        recurringMap.put("externalid", 12);
        recurringMap.put("basecurr", 13);
        recurringMap.put("currency", 14);
        recurringMap.put("exchratetype", 15);
        recurringMap.put("customfields", 16);
        recurringMap.put("taxsolutionid", 17);
        recurringMap.put("recursotransitems", 18);
        recurringMap.put("subtotals", 19);
        recurringMap.put("paymethod", 20);
        recurringMap.put("payinfull", 21);
        recurringMap.put("paymentamount", 22);
        recurringMap.put("creditcardtype", 23);
        recurringMap.put("customercreditcardkey", 24);
        recurringMap.put("customerbankaccountkey", 25);
        recurringMap.put("accounttype", 26);
        recurringMap.put("bankaccountid", 27);
        recurringMap.put("glaccountkey", 28);

        // Numbering continues straight after glaccountkey at 28, so inserting a column anywhere
        // above shifts every later position.
        recurringMap.put("startdate", 29);
        recurringMap.put("ending", 30);
        recurringMap.put("modenew", 31);
        recurringMap.put("interval", 32);
        recurringMap.put("eom", 33);
        recurringMap.put("status", 34);
        recurringMap.put("docstatus", 35);

        // Assigning only at the end means columnMap is swapped to a fully built table in one step.
        this.columnMap = recurringMap;

    }

    /**
     * The smallest table, with positions 1 to 12. The line-items key is ictransitems, or
     * updateictransitems when documentType is "update", both at 11, and subtotals follows at 12.
     * There is no customerid entry, so get("customerid") returns null here.
     */
    private void initInvoiceColumns(){
        HashMap<String, Integer> invoiceMap = new HashMap<String, Integer>();

        invoiceMap.put("transactiontype", 1);
        invoiceMap.put("datecreated", 2);
        invoiceMap.put("createdfrom", 3);
        invoiceMap.put("documentno", 4);
        invoiceMap.put("referenceno", 5);
        invoiceMap.put("message", 6);
        invoiceMap.put("externalid", 7);
        invoiceMap.put("basecurr", 8);
        invoiceMap.put("customfields", 9);
        invoiceMap.put("state", 10);

        // Only one of the two keys is ever present, so a lookup under the other spelling gets
        // null; position 11 is the same either way.
        if(LookupUtils.equalsIgnoreCase(this.documentType, "update"))
            invoiceMap.put("updateictransitems", 11);
        else
            invoiceMap.put("ictransitems", 11);

        invoiceMap.put("subtotals", 12);

        this.columnMap = invoiceMap;

    }

    /**
     * Positions run 1 to 92 without gaps, with the line-items column at 91 and subtotals at 92.
     * Shared names do not share positions across tables: scope is 36 here but 34 in the purchase
     * table, so positions must always be looked up per schema.
     */
    private void initSalesColumns(){
        HashMap<String, Integer> salesMap = new HashMap<String, Integer>();

        salesMap.put("transactiontype", 1);
        salesMap.put("datecreated", 2);
        salesMap.put("dateposted", 3);
        salesMap.put("createdfrom", 4);
        salesMap.put("customerid", 5);
        salesMap.put("documentno", 6);
        salesMap.put("origdocdate", 7);
        salesMap.put("referenceno", 8);
        salesMap.put("termname", 9);
        salesMap.put("datedue", 10);
        salesMap.put("message", 11);
        salesMap.put("shippingmethod", 12);
        salesMap.put("shipto", 13);
        salesMap.put("billto", 14);
        salesMap.put("supdocid", 15);
        salesMap.put("externalid", 16);
        salesMap.put("basecurr", 17);
        salesMap.put("currency", 18);
        salesMap.put("exchratedate", 19);
        salesMap.put("exchratetype", 20);
        salesMap.put("exchrate", 21);
        salesMap.put("vsoepricelist", 22);
        salesMap.put("customfields", 23);
        salesMap.put("state", 24);
        salesMap.put("projectid", 25);
        salesMap.put("changelognumber", 26);
        salesMap.put("needbydate", 27);
        salesMap.put("shipbydate", 28);
        salesMap.put("cancelafterdate", 29);
        salesMap.put("donotshipbeforedate", 30);
        salesMap.put("donotshipafterdate", 31);
        salesMap.put("servicedeliverydate", 32);
        salesMap.put("trackingnumber", 33);
        salesMap.put("shippeddate", 34);
        salesMap.put("customerponumber", 35);
        salesMap.put("scope", 36);
        salesMap.put("inclusions", 37);
        salesMap.put("exclusions", 38);
        salesMap.put("terms", 39);

        // The numbering carries on from terms at 39, so every position from here on depends on the
        // count of entries above it.
        salesMap.put("schedulestartdate", 40);
        salesMap.put("actualstartdate", 41);
        salesMap.put("scheduledcompletiondate", 42);
        salesMap.put("revisedcompletiondate", 43);
        salesMap.put("substantialcompletiondate", 44);
        salesMap.put("actualcompletiondate", 45);
        salesMap.put("noticetoproceed", 46);
        salesMap.put("responsedue", 47);
        salesMap.put("executedon", 48);
        salesMap.put("scheduleimpact", 49);
        salesMap.put("internalrefno", 50);
        salesMap.put("internalinitiatedby", 51);
        salesMap.put("internalverbalby", 52);
        salesMap.put("internalissuedby", 53);
        salesMap.put("internalissuedon", 54);
        salesMap.put("internalapprovedby", 55);
        salesMap.put("internalapprovedon", 56);
        salesMap.put("internalsignedby", 57);
        salesMap.put("internalsignedon", 58);
        salesMap.put("internalsource", 59);
        salesMap.put("internalsourcerefno", 60);
        salesMap.put("externalrefno", 61);
        salesMap.put("externalverbalby", 62);
        salesMap.put("externalapprovedby", 63);
        salesMap.put("externalapprovedon", 64);
        salesMap.put("externalsignedby", 65);
        salesMap.put("externalsignedon", 66);
        salesMap.put("performancebondrequired", 67);
        salesMap.put("performancebondamount", 68);
        salesMap.put("performancesuretycompany", 69);
        salesMap.put("paymentbondrequired", 70);
        salesMap.put("paymentbondreceived", 71);
        salesMap.put("paymentbondamount", 72);
        salesMap.put("paymentsuretycompany", 73);
        salesMap.put("taxsolutionid", 74);
        salesMap.put("projectcontractid", 75);
        salesMap.put("pcbexternalrefno", 76);
        salesMap.put("pcbdescription", 77);
        salesMap.put("pcbdate", 78);
        salesMap.put("architect", 79);
        salesMap.put("billthroughdate", 80);
        salesMap.put("billapplicationno", 81);
        salesMap.put("orgcontractamt", 82);
        salesMap.put("retcompletedamt", 83);
        salesMap.put("retstoredmaterials", 84);
        salesMap.put("lesspriorapplication", 85);
        salesMap.put("tcapmaddition", 86);
        salesMap.put("tcapmdeduction", 87);
        salesMap.put("tcatmaddition", 88);
        salesMap.put("tcatmdeduction", 89);
        salesMap.put("previousretainagebalance", 90);

        // With documentType "update" the key becomes updatesotransitems; any other value gives
        // sotransitems, and both map to 91.
        if(LookupUtils.equalsIgnoreCase(this.documentType, "update"))
            salesMap.put("updatesotransitems", 91);
        else
            salesMap.put("sotransitems", 91);

        salesMap.put("subtotals", 92);

        this.columnMap = salesMap;
    }

    /**
     * Positions run 1 to 75 without gaps, ending with the line-items column at 74 and subtotals at
     * 75. For example, get("vendorid") gives 5, while the sales table has no vendorid entry at
     * all.
     */
    private void initPurchaseColumns() {

        HashMap<String, Integer> purchaseMap = new HashMap<String, Integer>();

        purchaseMap.put("transactiontype", 1);
        purchaseMap.put("datecreated", 2);
        purchaseMap.put("dateposted", 3);
        purchaseMap.put("createdfrom", 4);
        purchaseMap.put("vendorid", 5);
        purchaseMap.put("documentno", 6);
        purchaseMap.put("referenceno", 7);
        purchaseMap.put("vendordocno", 8);
        purchaseMap.put("termname", 9);
        purchaseMap.put("datedue", 10);
        purchaseMap.put("message", 11);
        purchaseMap.put("shippingmethod", 12);
        purchaseMap.put("returnto", 13);
        purchaseMap.put("payto", 14);
        purchaseMap.put("deliverto", 15);
        purchaseMap.put("supdocid", 16);
        purchaseMap.put("externalid", 17);
        purchaseMap.put("basecurr", 18);
        purchaseMap.put("currency", 19);
        purchaseMap.put("exchratedate", 20);
        purchaseMap.put("exchratetype", 21);
        purchaseMap.put("exchrate", 22);
        purchaseMap.put("customfields", 23);
        purchaseMap.put("state", 24);
        purchaseMap.put("projectid", 25);
        purchaseMap.put("changelognumber", 26);
        purchaseMap.put("needbydate", 27);
        purchaseMap.put("donotshipbeforedate", 28);
        purchaseMap.put("donotshipafterdate", 29);
        purchaseMap.put("promiseddate", 30);
        purchaseMap.put("contractstartdate", 31);
        purchaseMap.put("contractenddate", 32);
        purchaseMap.put("cancelafterdate", 33);
        purchaseMap.put("scope", 34);
        purchaseMap.put("inclusions", 35);
        purchaseMap.put("exclusions", 36);
        purchaseMap.put("terms", 37);

        // As in the sales table, numbering continues from terms, here at 37, so later positions
        // depend on every entry above.
        purchaseMap.put("schedulestartdate", 38);
        purchaseMap.put("actualstartdate", 39);
        purchaseMap.put("scheduledcompletiondate", 40);
        purchaseMap.put("revisedcompletiondate", 41);
        purchaseMap.put("substantialcompletiondate", 42);
        purchaseMap.put("actualcompletiondate", 43);
        purchaseMap.put("noticetoproceed", 44);
        purchaseMap.put("responsedue", 45);
        purchaseMap.put("executedon", 46);
        purchaseMap.put("scheduleimpact", 47);
        purchaseMap.put("internalrefno", 48);
        purchaseMap.put("internalinitiatedby", 49);
        purchaseMap.put("internalverbalby", 50);
        purchaseMap.put("internalissuedby", 51);
        purchaseMap.put("internalissuedon", 52);
        purchaseMap.put("internalapprovedby", 53);
        purchaseMap.put("internalapprovedon", 54);
        purchaseMap.put("internalsignedby", 55);
        purchaseMap.put("internalsignedon", 56);
        purchaseMap.put("internalsource", 57);
        purchaseMap.put("internalsourcerefno", 58);
        purchaseMap.put("externalrefno", 59);
        purchaseMap.put("externalverbalby", 60);
        purchaseMap.put("externalapprovedby", 61);
        purchaseMap.put("externalapprovedon", 62);
        purchaseMap.put("externalsignedby", 63);
        purchaseMap.put("externalsignedon", 64);
        purchaseMap.put("performancebondrequired", 65);
        purchaseMap.put("performancebondreceived", 66);
        purchaseMap.put("performancebondamount", 67);
        purchaseMap.put("performancesuretycompany", 68);
        purchaseMap.put("paymentbondrequired", 69);
        purchaseMap.put("paymentbondreceived", 70);
        purchaseMap.put("paymentbondamount", 71);
        purchaseMap.put("paymentsuretycompany", 72);
        purchaseMap.put("taxsolutionid", 73);

        // Same switch as in the sales and invoice tables: "update" selects updatepotransitems,
        // anything else potransitems, both at 74.
        if(LookupUtils.equalsIgnoreCase(this.documentType, "update"))
            purchaseMap.put("updatepotransitems", 74);
        else
            purchaseMap.put("potransitems", 74);

        purchaseMap.put("subtotals", 75);

        this.columnMap = purchaseMap;

    }

}

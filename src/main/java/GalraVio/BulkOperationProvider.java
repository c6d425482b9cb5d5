/*
 * Chooses the bulk operations a data object allows: objects in arInvoiceTables get only
 * BULK_DELETE, objects in documentTables get none, and every other object gets insert, delete and
 * update. xmlDirectory and prefix are not used.
 */
package GalraVio;

public class BulkOperationProvider implements OperationSource
{
	@Override
    public String[] getOperations(String xmlDirectory, String prefix, String dataObject)
	{
		String[] operations;
        if( LookupUtils.contains(IntacctRequestBuilder.arInvoiceTables, dataObject, true) )
        {
                operations = new String[] {"BULK_DELETE"};
        }
        else if( LookupUtils.contains( IntacctRequestBuilder.documentTables, dataObject, true) )
        {
                operations = new String[] { };      // No bulk operations
        }
        else
        {
                operations = new String[] {"BULK_INSERT", "BULK_DELETE", "BULK_UPDATE" };
        }
     return operations;
	}
}

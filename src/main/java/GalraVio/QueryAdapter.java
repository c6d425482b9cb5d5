/*
 * Adapter bound to a DriverConnection; it adds nothing to AdapterBase beyond this constructor.
 */
package GalraVio;

class QueryAdapter extends AdapterBase<AdapterRequest,Object,AdapterResponse> implements Adapter
{
    public QueryAdapter(DriverConnection connection)
    {
        super(connection);
    }
}

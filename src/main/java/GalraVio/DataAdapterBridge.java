/*
 * Specializes BridgeBase with DataAdapter, Object and AdapterResult as an AdapterService.
 */
package GalraVio;

class DataAdapterBridge extends BridgeBase<DataAdapter, Object, AdapterResult> implements AdapterService {
    public DataAdapterBridge(AdapterContext context){
        super(context);
    }
}

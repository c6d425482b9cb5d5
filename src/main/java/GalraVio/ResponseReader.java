package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads a response of the XML API: readInfo checks it for errors and reads the first result's status
 * and data attributes.
 */
abstract class ResponseReader {
    protected final StringSource source;

    protected ResponseReader(StringSource source) {
        this.source = source;
    }

    /**
     * The first result's attributes, with no records yet. An error in the response (of the control, the
     * authentication or the result) is thrown as the driver reports Intacct errors (KeyHelper).
     */
    protected ResultInfo readInfo(ResponsePacket packet) throws Exception {
        ProcedureContext context = new ProcedureContext("response", null);
        String error = new KeyHelper().parseErrorResponse(packet.getBody(), context);
        if (!LookupUtils.isEmpty(error)) {
            KeyHelper.throwIfError(error, false);
        }
        Hashtable<String, String> paths = new Hashtable<String, String>();
        paths.put("/response/operation/result/status", "status");
        paths.put("/response/operation/result/function", "function");
        paths.put("/response/operation/result/controlid", "controlid");
        for (String name : new String[] {"listtype", "count", "totalcount", "numremaining", "resultId"}) {
            paths.put("/response/operation/result/data@" + name, name);
        }
        ResultWriter reader = new ResultWriter(context);
        reader.setBuffered(true);
        reader.setPathMap(paths, "", false);
        reader.parse(packet.getBody());
        List<CustomFieldValue> rows = reader.getResults();
        CustomFieldValue attributes = rows.isEmpty() ? new CustomFieldValue() : rows.get(0);
        return new ResultDecoder.Decoded(attributes, new ArrayList<CustomFieldValue>());
    }
}

package GalraVio;

import java.util.Hashtable;

/**
 * The GetKeys step of IntacctOperationHandler: sends the GET_KEYS request (a get_list of the
 * object's key field) and writes one row per record with its Key.
 */
public class GetKeysProcedure extends KeyHelper implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        config = context;
        useStreamParser = false;
        String record = "/response/operation/result/data/" + LookupUtils.normalizeName(config.getParameter("Object"));
        xmlParser = new ResultWriter(config);
        Hashtable map = new Hashtable();
        map.put(record + "/key", "Key");
        xmlParser.configure(map, record, false);
        configure();
        setListener(this);
        try {
            requestTransport.setBody(config.getParameter("data"));
            requestTransport.send("post");
        } finally {
            requestTransport.close();
            flushParser();
        }
        flush();
        xmlParser.flush();
    }
}

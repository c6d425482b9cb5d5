package GalraVio;

import java.util.Hashtable;

/**
 * Reads a custom report's definition (the DESCRIBE[INTERACTIVE]CUSTOMREPORT request in "data"): one
 * row with the report's object (ReportObject) and its argument names joined by ',' (ArgNames), from
 * data/report@object and data/report/arguments/argument.
 */
public class ReportDescriptionReader extends KeyHelper implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        config = context;
        useStreamParser = false;
        xmlParser = new ResultWriter(config);
        Hashtable map = new Hashtable();
        map.put("/response/operation/result/data/report@object", "ReportObject");
        xmlParser.configure(map, "/response/operation/result/data/report", false);
        Hashtable multi = new Hashtable();
        multi.put("/response/operation/result/data/report/arguments/argument", "ArgNames");
        xmlParser.setMultiFields(multi);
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

/*
 * Posts the data parameter through requestTransport and feeds the XML response into a
 * ResultWriter. The ResultWriter maps status, key, function and three levels of error elements to
 * named columns. process sets the config, repeat paths and element map, then calls configure and
 * setListener before sending. The transport is closed and the parser flushed even if the post
 * fails, but finish runs only after a successful post. The simpleOperation parameter picks one of
 * two listeners, each checking every row for an error message.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

public class XmlOperationHandler extends KeyHelper implements Processor {
    /**
     * Handed to the ResultWriter as the repeating roots; buildRepeatPaths fills it, and
     * subRepeatPaths, before the writer is created.
     */
    private ArrayList<String> repeatPaths = new ArrayList();
    private ArrayList<String> subRepeatPaths = new ArrayList();
    String tableName;

    @Override
    public void process(ProcedureContext conf) throws ConversionException {
        this.config = conf;
        this.useStreamParser = false;
        // The normalized table name picks the key column name in buildElementMap.
        this.tableName = LookupUtils.normalizeName(this.config.getParameters().get("table"));
        // Must run before setSubRepeatPaths and setMultiRootMappings, which receive the lists it
        // fills.
        this.buildRepeatPaths();
        this.xmlParser = new ResultWriter(this.config);
        this.xmlParser.setSubRepeatPaths(this.subRepeatPaths);
        this.xmlParser.setMultiRootMappings(this.buildElementMap(), this.repeatPaths, true);
        this.xmlParser.setStrictMode(true);
        // A missing parameter means false, so the error-tolerant listener is the default.
        boolean useSimpleOperation = LookupUtils.toBoolean(conf.getParameter("simpleOperation"), false);
        if(useSimpleOperation) {
            this.xmlParser.setRowListener(new SimpleListener());
        } else {
            this.xmlParser.setRowListener(new ErrorTolerantListener());
        }

        this.configure();
        this.setListener(this);

        try {
            this.requestTransport.setPostData(this.config.getParameter("data"));
            this.requestTransport.send("post");
        } finally {
            this.requestTransport.close();
            this.flushParser();
        }

        this.xmlParser.finish();
    }

    /**
     * Maps XML paths to column names; the key column is recordno or docid for the two table names
     * checked, and key otherwise. Error fields use the prefixes error, operror and resulterror for
     * the response, operation and result levels. User elementmappath and elementmapname entries
     * are paired by index and overwrite any built-in entry with the same path.
     */
    private Hashtable buildElementMap() throws ConversionException {
        Hashtable map = new Hashtable();
        map.put("/response/operation/result/status", "status");
        if(LookupUtils.equalsIgnoreCase(this.tableName, "ARInvoice")) {
            map.put("/response/operation/result/key", "recordno");
        } else if(LookupUtils.equalsIgnoreCase(this.tableName, "SODocument")) {
            map.put("/response/operation/result/key", "docid");
        } else {
            map.put("/response/operation/result/key", "key");
        }

        map.put("/response/errormessage/error/errorno/", "error:code");
        map.put("/response/errormessage/error/description/", "error:desc1");
        map.put("/response/errormessage/error/description2/", "error:desc2");
        map.put("/response/operation/errormessage/error/errorno/", "operror:code");
        map.put("/response/operation/errormessage/error/description/", "operror:desc1");
        map.put("/response/operation/errormessage/error/description2/", "operror:desc2");
        map.put("/response/operation/result/errormessage/error/errorno/", "resulterror:code");
        map.put("/response/operation/result/errormessage/error/description/", "resulterror:desc1");
        map.put("/response/operation/result/errormessage/error/description2/", "resulterror:desc2");
        map.put("/response/operation/result/function/", "function");
        int cnt = this.config.getParameterCount("elementmappath");

        for(int i = 0; i < cnt; ++i) {
            map.put(this.config.getIndexedParameter("elementmappath", i), this.config.getIndexedParameter("elementmapname", i));
        }

        return map;
    }

    /**
     * Both error paths always repeat. With no repeatelement parameters, the result element repeats
     * and its nested error becomes a sub-repeat; given any, they replace only that result default.
     * subrepeatelement entries are always appended.
     */
    private void buildRepeatPaths() throws ConversionException {
        this.repeatPaths.add("/response/errormessage/error");
        this.repeatPaths.add("/response/operation/errormessage/error");
        int elemCount = this.config.getParameterCount("repeatelement");

        int i;
        if(elemCount == 0) {
            this.repeatPaths.add("/response/operation/result");
            this.subRepeatPaths.add("/response/operation/result/errormessage/error");
        } else {
            for(i = 0; i < elemCount; ++i) {
                this.repeatPaths.add(this.config.getIndexedParameter("repeatelement", i));
            }
        }

        for(i = 0; i < this.config.getParameterCount("subrepeatelement"); ++i) {
            this.subRepeatPaths.add(this.config.getIndexedParameter("subrepeatelement", i));
        }

    }

    @Override
    public String describe() {
        return "";
    }

    /**
     * An error that ErrorFactory reports as ignorable is swallowed and the row is still pushed;
     * any other error propagates and the row is not pushed.
     */
    class ErrorTolerantListener implements RowListener {
        @Override
        public void onRow(ProcedureContext context) throws ConversionException {
            String keyValue = KeyHelper.extractErrorMessage(context.getCurrentRow());
            if(!LookupUtils.isEmpty(keyValue)) {
                try {
                    KeyHelper.throwIfError(keyValue, false);
                } catch (ConversionException ex) {
                    if(!ErrorFactory.isIgnorable((Exception) ex)) {
                        throw ex;
                    }
                }
            }

            context.pushRow();
        }

        @Override
        public void onRows(ArrayList<CustomFieldValue> rows) {
        }
    }

    /**
     * Any error that throwIfError raises stops the row before pushRow, with no ignorable case.
     */
    class SimpleListener implements RowListener {
        @Override
        public void onRow(ProcedureContext context) throws ConversionException {
            String keyValue = KeyHelper.extractErrorMessage(context.getCurrentRow());
            if(!LookupUtils.isEmpty(keyValue)) {
                KeyHelper.throwIfError(keyValue, false);
            }

            context.pushRow();
        }

        @Override
        public void onRows(ArrayList<CustomFieldValue> rows) {
        }
    }
}

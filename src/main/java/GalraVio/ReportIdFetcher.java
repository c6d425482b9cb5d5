package GalraVio;

import java.util.Hashtable;

/**
 * Posts the request in the "data" input and stores the returned report ID as the "ReportID"
 * output.
 */
public class ReportIdFetcher extends KeyHelper implements Processor {

	private String reportIdPath = "/response/operation/result/data/report_results/REPORTID"; 
	
	@Override
	public void process(ProcedureContext context) throws ConversionException {
		config = context;
		this.useStreamParser = false;
		xmlParser = new ResultWriter(config);
		
		// initialize request
		configure();
		
		// setup login stage
		setListener(this);		
		
		// reportid path
		Hashtable catalogMap = new Hashtable();
		catalogMap.put(reportIdPath, "ReportID");
		xmlParser.configure(catalogMap, reportIdPath, false);
		
		// force xml request
		xmlParser.setFormat("xml");
		
		// issue request		
		try {
			// Close and session removal run whether or not the send throws, and before the
			// response is processed.
			requestTransport.setBody(this.config.getInput("data"));
			requestTransport.send("post");			
		} finally {
			// always close
			requestTransport.close();
			// always remove session
			flushParser();
		}

		flush();
		
		// retrieve report id
        String reportId = xmlParser.getRows().get(0).getValue("ReportID");

		// store report id
		config.setValue("ReportID", reportId);

		context.pushRow();
	}

	@Override
	public String describe() {
		return "";
	}
	
}

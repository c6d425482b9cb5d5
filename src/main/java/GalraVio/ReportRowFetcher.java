package GalraVio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Processes a report rows request. Polls while the report status is PENDING
 * and stores the "rows@next" value when rows remain.
 */
public class ReportRowFetcher extends KeyHelper implements RowListener, Processor{

  private int rowCount;
  private int remainingRows;
  private boolean countReceived = false;
  private int pollCount;
  private Hashtable<String, String> columnMap;
  private boolean rowScanning;
  RowScanColumns rowScanColumns;


  public ReportRowFetcher() {
  }

  /**
   * @see Processor#execute(ProcedureContext)
   */
  @Override
  public void process(ProcedureContext proc) throws ConversionException {
    int initialDelay, maxDelay;

    this.config = proc;
    StringSource conn = (StringSource) this.config.getObject("connection");
    // 10 s base delay between polls; zero when UseHTTPTestFile is on, so test runs do not wait.
    initialDelay = 10000;
    if (LookupUtils.toBoolean(conn.getProperty("UseHTTPTestFile"), false)) {
      initialDelay = 0;
    }
    maxDelay = 60000;
    Hashtable HT = new Hashtable<>();
    this.rowScanning = LookupUtils.toBoolean(this.config.getParameter("isRowScanning"), false);
    if (this.rowScanning) {
      this.rowScanColumns = (RowScanColumns) this.config.getObject("rowScanColumns");
    }

    try {
      // Starts from PushedRows, so the count carries over from earlier calls into rows@next.
      this.rowCount = LookupUtils.toInt(this.config.getParameter("PushedRows"), 0);
      ArrayList<String> arrayList = new ArrayList<>();
      arrayList.add("response/operation/result/data/report/data/");
      this.columnMap = (Hashtable) this.config.getObject("columnsMap");
      this.addColumnMappings(HT, "response/operation/result/data/report/data/");

      boolean isComplete = false;
      this.pollCount = 0;
      while (!isComplete) {
        this.configure();
        this.setListener(this);

        // Run until complete
        this.pollCount++;
        this.fetchRows(HT, arrayList);

        try {
          this.requestTransport.setPostData(this.config.getParameter("data"));
          this.requestTransport.send("post");
        } finally {
          this.requestTransport.close();
          this.flushParser();
        }

        this.flush();
        this.xmlParser.finish();
        // Status comes from the first parsed row; missing or anything but PENDING ends the loop.
        String status = this.xmlParser.getRows().get(0).getValue("Status");
        if (LookupUtils.isNullOrEmpty(status) || !status.equals("PENDING")) {
          isComplete = true;
        } else {
          // Delay is (2^pollCount - 1) * initialDelay, capped at maxDelay: polls 1, 2, 3 wait
          // 10000, 30000, then 60000 instead of 70000 ms.
          this.pause((int) Math.min((Math.pow(2.0, (double)this.pollCount) - 1.0) * initialDelay, maxDelay));
          this.setListener(this);
          // Cleared so the next parse sees only the new response.
          this.responseBuffer.setLength(0);
        }
      }
    } catch (Exception e) {
      // Only "Invalid JSON markup." is absorbed: the response is still read and countReceived
      // reset. Any other error is wrapped and rethrown.
      if (!String.valueOf(e.getMessage()).equals("Invalid JSON markup.")) {
        throw ErrorFactory.wrap(e);
      }

      this.flush();
      this.countReceived = false;
    }

    // Stored only when NumRemaining was positive, as "rowCount|ReportId", e.g. 200 rows of report
    // 7 give "200|7".
    if (this.remainingRows > 0) {
      String reportId = this.config.getInput().getValue("ReportId");
      this.config.setParameter("rows@next", rowCount + "|" + reportId);
    }

    if (this.rowScanning) {
      this.config.setObject("rowScanColumns", this.rowScanColumns);
    }
    this.config.pushRow();
  }

  /**
   * Sets up the response parser with the given column mappings.
   * @param mappings Column mappings
   * @param startingPoints Starting points in the file
   * @throws ConversionException Failure processing records
   */
  protected void fetchRows(Hashtable mappings, ArrayList<String> startingPoints) throws ConversionException {
    this.xmlParser = new ResultWriter(this.config);

    // Setup parsing
    this.xmlParser.setAllowEmpty(true);
    this.xmlParser.setRowListener(this);
    this.xmlParser.setMultiRootMappings(mappings, startingPoints, true);
    this.xmlParser.setFormat("xml");
  }

  /**
   * Adds row mappings.
   * @param HT Current mapping object
   * @param startingPoint Starting point in the file
   */
  protected void addColumnMappings(Hashtable HT, String startingPoint) {
    HT.put("response/operation/result/data/report/data/STATUS", "Status");
    HT.put("/response/operation/result/data@count", "Count");
    HT.put("/response/operation/result/data@totalcount", "TotalCount");
    HT.put("/response/operation/result/data@numremaining", "NumRemaining");

    Enumeration enumeration = this.columnMap.keys();
    String columnName, columnPosition;
    while (enumeration.hasMoreElements()) {
      columnName = (String) enumeration.nextElement();
      columnPosition = this.columnMap.get(columnName);
      // Slashes in column names become dots under the data path.
      HT.put(startingPoint + LookupUtils.replace(columnName, "/", "."), columnPosition);
    }
  }

  /**
   * Waits for the given time while letting the transport do its background
   * work.
   * @param waitTime Time to wait in milliseconds
   * @throws ConversionException Exception in transport
   */
  private void pause(int waitTime) throws ConversionException {
    // Pause for a bit while transport takes care of background work
    int sampleTime = 50;

    long whenToStop = System.currentTimeMillis() + waitTime;
    // The wait is spent in repeated 50 ms doEvents calls rather than one sleep, so the transport
    // keeps working.
    while (System.currentTimeMillis() < whenToStop) {
      LookupUtils.doEvents(this, sampleTime, true);
    }
  }

  /**
   * Consumes individual row.
   */
  @Override
  public void onRow(ProcedureContext proc) throws ConversionException {
    CustomFieldValue row = proc.getCurrentRow();
    String totalCount = row.getValue("TotalCount");

    // Rows whose TotalCount is "0" are neither counted nor committed.
    if (!LookupUtils.isEqual(totalCount, "0")) {
      // NumRemaining is taken once per run, from the first row that has it.
      if (!LookupUtils.isNullOrEmpty(row.getValue("NumRemaining")) && !this.countReceived) {
        this.remainingRows = LookupUtils.toInt(row.getValue("NumRemaining"), 0);
        this.countReceived = true;
      }
      if (this.rowScanning) {
        Enumeration values = java.util.Collections.enumeration(java.util.Arrays.asList(row.keys()));
        String key, value;
        while (values.hasMoreElements()) {
          key = (String) values.nextElement();
          // Metadata columns and "_" are kept out of the scanned columns.
          if (!LookupUtils.contains(new String[]{"totalcount", "numremaining", "count", "status", "_"}, key, true)) {
            value = row.getValue(key);
            this.rowScanColumns.put(key, value);
          }
        }
      }

      ++this.rowCount;
      proc.pushRow();
    }
  }

  /**
   * Not implemented.
   * @param rows
   */
  @Override
  public void onRows(ArrayList<CustomFieldValue> rows) {

  }

  /**
   * Gets the operation source name.
   * 
   * @return Source name
   */
  @Override
  public String describe() {
    return "";
  } 
  
}

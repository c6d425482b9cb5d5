/*
 * Serves values for one query column from a delimited text response. On the first moveNext it
 * fetches response requestIndex from the AdaptiveRequest, parses it with the column's delimiter
 * into a RowSet, and then steps through the rows. The nested RowSet takes the parser callbacks.
 * Values before the first row end form a header that maps normalized names to positions, and later
 * values form data rows. rewind restarts row iteration; with isReset it also forces the response
 * to be fetched and parsed again.
 */
package GalraVio;

import java.util.Hashtable;
import java.util.Vector;

class ResultSetReader implements ColumnValueSource
{

    private AdaptiveRequest adaptiveRequest = null;
    private int requestIndex = -1;
    private QueryColumn col = null;
    private boolean isOpen = false;
    private RowSet resultSet = null;

    
    public ResultSetReader(AdaptiveRequest req, int reqIndex, QueryColumn c)
    {
        adaptiveRequest = req;
        requestIndex = reqIndex;
        col = c;
    }

    @Override
    public void rewind(boolean isReset) throws Exception
    {
        if (isReset) isOpen = false;

        if(resultSet != null)
            resultSet.reset();
    }

    private String getSeparator() throws Exception
    {
        String sep = ColumnSettings.getDelimiter(col);

        // Falls back to a comma when the column has no delimiter or an empty one.
        if(LookupUtils.isNullOrEmpty(sep))
            sep = ",";

        return sep;
    }

    private void open() throws Exception
    {
        // An empty or null response still marks the reader open and leaves an empty RowSet, so
        // moveNext returns false without refetching.
        isOpen = true;

        String xml = (String)adaptiveRequest.getResponse(requestIndex);
        
        resultSet = new RowSet();

        if(!LookupUtils.isNullOrEmpty(xml))
        {
            DelimitedParser parser = new DelimitedParser(resultSet, getSeparator(), ParserOptions.TriState.TRUE);
            parser.setText(xml);
            parser.parse();
        }
    }

    @Override
    public boolean moveNext() throws Exception
    {
        if(!isOpen)
            open();

        if(resultSet != null)
            return resultSet.next();

        return false;
    }

    @Override
    public String readValue(String name) throws Exception
    {
        if(resultSet != null)
            return resultSet.getValue(name);

        return null;
    }

    @Override
    public boolean isBoundTo(QueryColumn param)
    {
        return col == param;
    }

    static class RowSet implements ValueListener
    {
        private Hashtable html = null;
        private Vector<Vector<String>> rows = null;
        private Vector<String> currentRow;
        private boolean ready = false;
        private int currentRowNumber = -1;

        public RowSet()
        {
            html = new Hashtable();
            rows = new Vector<Vector<String>>();
        }

        public int size()
        {
            return rows.size();
        }

        /**
         * The cursor starts at -1, so the first call lands on row 0; e.g. with 2 rows, successive
         * calls return true, true, false.
         */
        public boolean next()
        {
            currentRowNumber++;

            return currentRowNumber < size();
        }

        public void reset()
        {
            currentRowNumber = -1;
        }

        @Override
        public void onRowEnd()
        {
            ready = true;
            // Only rows holding values are kept, so the row end closing the header adds nothing,
            // because header values never create currentRow.
            if(currentRow != null && !(currentRow.size() <= 0))
                rows.add(currentRow); // add the last row

            currentRow = null;
        }

        public String getValue(String colName)
        {
            // Returns null before the first next, after the last row, for a name absent from the
            // header, or when the row is shorter than the header position.
            if(currentRowNumber < 0 || currentRowNumber >= size())
                return null;

            Vector record = rows.get(currentRowNumber);

            colName = LookupUtils.normalizeName(colName);

            if(html.containsKey(colName))
            {
                int is = (Integer) html.get(colName);

                if(is >= 0 && is < record.size())
                    return (String) record.get(is);
            }

            return null;
        }

        
        // Values before the first row end are column names; later ones are row values
        @Override
        public void onValue(String val)
        {
            if(!ready)
            {
                // Positions come from the map's current size, so distinct names get 0, 1, 2 in
                // arrival order, matching their places in each data row.
                html.put(LookupUtils.normalizeName(val), html.size());
            } else
            {
                if(currentRow == null)
                    currentRow = new Vector<String>();

                currentRow.add(val);
            }
        }
    };
}

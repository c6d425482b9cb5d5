/*
 * Wraps a DataSource check whose canContinue stays false until setBuffer attaches a buffer, and
 * then holds only until that buffer completes.
 */
package GalraVio;

class DataSourceReader extends CheckableBase implements ActiveCheck
{
    private OutputBuffer buffer;

    public DataSourceReader(DataSource ds)
    {
        super(ds);
    }
    
    public void setBuffer(OutputBuffer buff)
    {
        buffer = buff;
    }
    
    @Override    
    protected boolean canContinue()
    {
        return buffer != null && !buffer.isCompleted();
    }
}

/*
 * Token formatter that handles the OneDriveResourceIndex token itself and passes every other token
 * to the superclass resolver.
 */
package GalraVio;

class IndexedFormatter extends TokenFormatter
{
    private DataSource source = null;
    private int index = -1;

    public IndexedFormatter(Object rowNumber, Object parseStack, DataSource ds)
    {
        super(rowNumber, parseStack);
        source = ds;
        index = -1;
    }

    @Override
    protected String resolve(FormatToken param) throws PacketException
    {

        // A query form of the token returns the stored index as text, which is "-1" until set; any
        // other form stores the token's integer value and outputs an empty string.
        if (param.isNamed("OneDriveResourceIndex"))
        {
            if (param.isQuery())
                return index+"";
            else
            {
                index = param.intValue();
                return "";
            }
        }
        else
            return super.resolve(param);
    }
}

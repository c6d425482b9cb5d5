/*
 * Holder for a value and its input and output parameter arrays. The enabled flag is fixed from the
 * constructor's lazy argument. The value and arrays can be replaced at any time, and the getters
 * return the stored arrays themselves, which stay null until set.
 */
package GalraVio;

public final class ResultHolder
{
    private final boolean enabled;
    private Object value;
    private InputParam[] inputs;
    private OutputParam[] outputs;
    public ResultHolder(boolean lazy)
    {
        this.enabled = lazy;
    }
    public void setValue(Object value) {this.value = value;}
    public Object getValue() {return value;}
    public boolean isEnabled() {return enabled;}
    public void setInputs(InputParam[] params)
    {
        this.inputs = params;
    }
    public InputParam[] getInputs() throws Exception
    {
        return this.inputs;
    }
    public void setOutputs(OutputParam[] params)
    {
        this.outputs = params;
    }
    public OutputParam[] getOutputs() throws Exception
    {
        return this.outputs;
    }
}

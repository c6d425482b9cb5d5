/*
 * Holds a string value with an attribute map, a label and an enabled flag.
 */
package GalraVio;

import java.util.HashMap;

class LabeledValue
{
    private String value;
    private HashMap<String, String> attributes;
    private String label;
    private boolean enabled;

    /**
     * A value that was never set reads as an empty string, so callers never receive null here.
     */
    public String getValue()
    {
        if (this.value == null) {
            return "";
        }
        return this.value;
    }

    public HashMap<String, String> getAttributes() {
        return this.attributes;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * The label starts empty instead of null, and enabled stays false until setEnabled is called.
     */
    public LabeledValue(String val, HashMap<String, String> attr)
    {
        this.value = val;
        this.attributes = attr;
        this.label = "";
    }
}

/*
 * Holds a title and a string value fixed at construction, plus a name and an enabled flag that can
 * be set later; enabled starts false and name starts null.
 */
package GalraVio;

class ParamEntry {

    private String name;

    private String title;

    private String value;

    private boolean enabled;


    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ParamEntry(String title, String value) {
        this.title = title;
        this.value = value;
    }

}

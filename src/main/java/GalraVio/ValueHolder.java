package GalraVio;

import java.util.List;

/**
 * What ConfigParser reads out of one side of a comparison (also called StringHolder): the text value,
 * the column it names (with its metadata), the kind of value and, for IN lists, the list of values.
 */
public class ValueHolder {

    public String value;
    public FieldInfo column;
    public ConfigParser.ValueType valueType = ConfigParser.ValueType.UNKNOWN;
    public List<String> valueList;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FieldInfo getColumn() {
        return column;
    }

    public ConfigParser.ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ConfigParser.ValueType valueType) {
        this.valueType = valueType;
    }

    public List<String> getValueList() {
        return valueList;
    }

    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }
}

package GalraVio;

/**
 * A cursor over one value: the value, its java.sql.Types code and the format it is written in.
 */
public class SimpleValueCursor implements ValueCursor {

    private Object value;
    private final int sqlType;
    private final Object format;
    private boolean changed;

    public SimpleValueCursor(Object value, int sqlType, Object format) {
        this.value = value;
        this.sqlType = sqlType;
        this.format = format;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object currentValue) {
        changed = changed || (currentValue == null ? value != null : !currentValue.equals(value));
        value = currentValue;
    }

    @Override
    public void setConstant(Object constantValue) {
        value = constantValue;
        changed = false;
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    /** Nulls sort first; other values as the engine compares them (text ignoring case). */
    @Override
    public int compare(ValueCursor anOtherCursor, CompareOptions options) {
        Object other = anOtherCursor.getValue();
        if (value == null || other == null) {
            return value == other ? 0 : value == null ? -1 : 1;
        }
        ValueComparator comparator = new ValueComparator(false);
        try {
            if (Boolean.TRUE.equals(comparator.compare(value, other, ComparisonOperator.EQUAL))) {
                return 0;
            }
            return Boolean.TRUE.equals(comparator.compare(value, other, ComparisonOperator.SMALLER)) ? -1 : 1;
        } catch (ConversionException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getCurrentRow() {
        return 0;
    }

    @Override
    public int getSqlType() {
        return sqlType;
    }

    public Object getFormat() {
        return format;
    }
}

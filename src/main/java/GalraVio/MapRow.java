package GalraVio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A row of values by column name (any case), in the order the columns were put.
 */
public class MapRow implements Row {

    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<String> names = new ArrayList<>();

    public MapRow put(String name, Object value) {
        if (!values.containsKey(name)) {
            names.add(name);
        }
        values.put(name, value);
        return this;
    }

    @Override
    public Object getValue(int index) {
        return values.get(names.get(index));
    }

    @Override
    public Object getValue(String name) throws ConversionException {
        if (!values.containsKey(name)) {
            throw ErrorFactory.create(ErrorCategory.SQL, "Unknown column: {0}.", name);
        }
        return values.get(name);
    }
}

package GalraVio;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The value list of IN (a, b, c).
 */
public class ListValue extends Criterion {

    private Criterion[] values;

    public ListValue(Criterion[] values) {
        this.values = values;
    }

    public Criterion[] getValues() {
        return values;
    }

    @Override
    protected void copyFrom(Criterion c) {
        values = values.clone();
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].clone();
        }
    }

    @Override
    public String toString() {
        return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(", ", "(", ")"));
    }
}

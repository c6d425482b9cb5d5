package GalraVio;

import java.util.List;

/**
 * Reads the rows of a query's inputs one after the other (one input for a plain SELECT, two for
 * a query that compares the rows of two selects); getInput tells which input the last row came
 * from.
 */
class InnerReader {

    private final List<List<ExpressionList>> inputs;
    private int input;
    private int row;

    InnerReader(List<List<ExpressionList>> inputs) {
        this.inputs = inputs;
    }

    /** The next row, null after the last row of the last input. */
    ExpressionList next() {
        while (input < inputs.size()) {
            if (row < inputs.get(input).size()) {
                return inputs.get(input).get(row++);
            }
            if (input + 1 == inputs.size()) {
                return null;
            }
            input++;
            row = 0;
        }
        return null;
    }

    /** The position of the input the last row was read from, 0 for the first. */
    int getInput() {
        return input;
    }
}

package GalraVio;

import java.util.List;

/**
 * A window function's call: name(arguments) OVER ([PARTITION BY ...] [ORDER BY ...]).
 */
public class WindowExpression implements QueryExpression {

    private final List<Criterion> partitionColumns;
    private final List<SortItem> orderColumns;

    public WindowExpression(List<Criterion> partitionColumns, List<SortItem> orderColumns) {
        this.partitionColumns = partitionColumns;
        this.orderColumns = orderColumns;
    }

    public List<Criterion> getPartitionColumns() {
        return partitionColumns;
    }

    public List<SortItem> getOrderColumns() {
        return orderColumns;
    }

    /** A window function is computed per row of its window, not as an aggregate. */
    @Override
    public boolean isAggregate() {
        return false;
    }
}

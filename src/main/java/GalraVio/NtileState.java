package GalraVio;

import java.sql.Types;
import java.util.List;

/**
 * The state of NTILE(n): the number of buckets the ordered rows of each partition are dealt into.
 */
public class NtileState extends WindowState {

    private long bucketCount;
    private List<Criterion> partitionColumns;
    private List<SortItem> orderColumns;

    public NtileState(long bucketCount) {
        super(Types.BIGINT);
        this.bucketCount = bucketCount;
    }

    public void setBucketCount(long bucketCount, List<Criterion> partitionColumns, List<SortItem> orderColumns) {
        this.bucketCount = bucketCount;
        this.partitionColumns = partitionColumns;
        this.orderColumns = orderColumns;
    }

    public long getBucketCount() {
        return bucketCount;
    }

    public List<Criterion> getPartitionColumns() {
        return partitionColumns;
    }

    public List<SortItem> getOrderColumns() {
        return orderColumns;
    }

    /**
     * The bucket (1 to n) of the row at a position (from 0) of a partition of count rows: the rows are dealt
     * in order into n buckets as even as can be, the first (count mod n) buckets holding one row more.
     */
    public long bucketOf(int position, int count) {
        long size = count / bucketCount;
        long larger = count % bucketCount;
        long inLarger = larger * (size + 1);
        if (position < inLarger) {
            return position / (size + 1) + 1;
        }
        return larger + (position - inLarger) / size + 1;
    }
}

package GalraVio;

/**
 * SELECT [DISTINCT] items FROM table [WHERE condition] [GROUP BY items [HAVING condition]] [ORDER BY items]
 * [LIMIT n] [OFFSET m].
 */
public class SelectQuery extends SubqueryQuery {

    private boolean distinct;
    private SortList<Criterion> groupBy = new SortList<>();
    private Criterion having;
    private SortList<SortItem> orderBy = new SortList<>();
    private int limit = -1;
    private int offset = -1;

    public SelectQuery(TableRef source) {
        super(source);
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** The GROUP BY items, empty without GROUP BY. */
    public SortList<Criterion> getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(SortList<Criterion> groupBy) {
        this.groupBy = groupBy;
    }

    /** The HAVING condition, null without HAVING. */
    public Criterion getHaving() {
        return having;
    }

    public void setHaving(Criterion having) {
        this.having = having;
    }

    public SortList<SortItem> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(SortList<SortItem> orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * The LIMIT row count, -1 without LIMIT.
     */
    @Override
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * The OFFSET row count, -1 without OFFSET.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * True when the source is a sub-query that yields dimension values; a table named in the
     * statement is not.
     */
    public boolean isDimensionSource() {
        return false;
    }

    @Override
    public SelectQuery clone() {
        SelectQuery copy = (SelectQuery) super.clone();
        copy.orderBy = new SortList<>();
        copy.orderBy.addAll(orderBy);
        copy.groupBy = new SortList<>();
        copy.groupBy.addAll(groupBy);
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (distinct) {
            sb.append("DISTINCT ");
        }
        for (int i = 0; i < getColumns().size(); i++) {
            sb.append(i > 0 ? ", " : "").append(getColumns().get(i));
        }
        sb.append(" FROM ").append(getSource());
        if (getWhere() != null) {
            sb.append(" WHERE ").append(getWhere());
        }
        for (int i = 0; i < groupBy.size(); i++) {
            sb.append(i > 0 ? ", " : " GROUP BY ").append(groupBy.get(i));
        }
        if (having != null) {
            sb.append(" HAVING ").append(having);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i > 0 ? ", " : " ORDER BY ").append(orderBy.get(i));
        }
        if (limit >= 0) {
            sb.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            sb.append(" OFFSET ").append(offset);
        }
        return sb.toString();
    }
}

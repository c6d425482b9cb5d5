/*
 * Rewrites a SELECT statement by wrapping a clone of it in an outer query built by wrapQuery, and
 * moves the statement's outer filter onto that wrapper. If the statement has a filter and no
 * Offset clause, the filter stays on the inner query. Otherwise the filter is lifted to the
 * wrapper. In that case a bare projection over a derived source is first wrapped at once, and a
 * copy of its outer filter is registered in the FilterRegistry. allowsCache reports false.
 */
package GalraVio;

import java.util.Iterator;

public class NestedQueryRewriter extends QueryRewriterBase {
    public NestedQueryRewriter(RewriteContext tc) {
        super(tc);
    }

    /**
     * Checks the group's own table, then recurses into each FieldGroup child at any depth,
     * returning true at the first temporary table; children of other Criterion types are skipped.
     */
    private static boolean containsTempTable(FieldGroup cngr) {
        if(TempTables.isTemporary(cngr.getTableName())) {
            return true;
        } else {
            Iterator i = cngr.getChildren().iterator();

            Criterion crit;
            do {
                if(!i.hasNext()) {
                    return false;
                }

                crit = (Criterion)i.next();
            } while(!(crit instanceof FieldGroup) || !containsTempTable((FieldGroup) crit));

            return true;
        }
    }

    /**
     * Returns true when no FieldGroup entry of the select list reaches a temporary table; an empty
     * list gives true.
     */
    private static boolean noTempTables(SortList<AbstractNamedElement> shift) {
        Iterator i = shift.iterator();

        AbstractNamedElement sel;
        do {
            if(!i.hasNext()) {
                return true;
            }

            sel = (AbstractNamedElement)i.next();
        } while(!(sel instanceof FieldGroup) || !containsTempTable((FieldGroup) sel));

        return false;
    }

    @Override
    public boolean allowsCache() {
        return false;
    }

    @Override
    protected SubqueryQuery rewrite(RewriteContext tc, FilterRegistry qg) throws Exception {
        QueryStatement qTable = tc.getStatement();
        if(!(qTable instanceof SelectQuery)) {
            return null;
        } else {
            SelectQuery s = (SelectQuery)tc.getStatement().clone();
            Criterion c1 = s.getFilter();
            Criterion c2 = s.getOuterFilter();
            // use is true only with a filter and no Offset clause; then the filter stays on the
            // clone, otherwise it is cleared here and set on the wrapper below.
            boolean use = c1 != null && tc.getClause(ClauseType.Offset) == null;
            s.setOuterFilter((Criterion)null);
            if(!use) {
                s.setFilter((Criterion)null);
                Object q = tc.resolveSource((TableReference)qTable.getSource());
                if(q instanceof SourceInfo && ((SourceInfo)q).isDerived()) {
                    // The immediate wrap applies only to a bare projection: no DISTINCT, filter,
                    // grouping, ordering, HAVING, limit or temporary-table columns.
                    boolean a1 = !s.isDistinct() && c1 == null && (s.getGroupBy() == null || s.getGroupBy().size() == 0) && (s.getOrderBy() == null || s.getOrderBy().size() == 0) && s.getHaving() == null && s.getLimit() == null && noTempTables(s.getSelectList());
                    if(a1) {
                        s = new WrappedSelect(s, true, WrappedSelect.Mode.Immediate);
                        qg.register(s.getSource(), (Criterion)c2.clone());
                    }
                }
            }

            // The outer filter c2 goes to the wrapper in every case, since it was cleared from the
            // clone above.
            SelectQuery s2 = this.wrapQuery(s, this.uniqueName("NESTED_QUERY_mq1234567890"), c2);
            if(!use) {
                s2.setFilter(c1);
            }

            return s2;
        }
    }
}

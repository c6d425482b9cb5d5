/*
 * Rewrites a select whose only selectable is a non-aggregated subquery field into an outer query
 * over an inner subquery. planGrouping clones the statement twice and strips filtering, ordering
 * and HAVING from the inner copy. It then points the outer columns at the inner aliases and turns
 * the HAVING expression into the outer condition through a collect-and-substitute pass.
 * rewriteHavingQuery runs that same pass on a given HAVING expression. replaceImplicitColumns
 * finally swaps inner columns flagged implicit_item for NULL constants.
 */
package GalraVio;

import java.util.Hashtable;
import java.util.List;

/**
 * Rewrites queries having implicit_item flags.
 */
public class ImplicitItemRewriter extends GroupedPlanBuilder {

    public ImplicitItemRewriter(QueryContext queryContext) {
        super(queryContext);
    }

    private static Expression substituteColumns(Expression expr, Hashtable<AbstractNamedElement, AbstractNamedElement> expressions) {

        return (Expression)substituteCriterion(expr, expressions);
    }

    protected static void replaceImplicitColumns(SortList<AbstractNamedElement> items, ExecutionContext ctx) throws Exception {

        // Counts flagged items first. When every item carries implicit_item, the list is left as
        // is, which also covers an empty list (0 equals 0). With three items of which one is
        // flagged, the count is 1, so the loop below replaces that one.
        int cnt = 0;
        for (int i = 0; i < items.size(); i++) {
            FieldHolder holder = items.get(i).getHolder();
            if (null == holder)
                continue;
            FieldInfo fldMeta = holder.getMeta();
            if (null != fldMeta && null != fldMeta.getProperty("implicit_item"))
                cnt++;
        }

        if (cnt == items.size())
            return;

        QueryLogger logger = QueryUtils.getLogger(ctx);

        for (int i = 0; i < items.size(); i++) {
            AbstractNamedElement item = items.get(i);

            FieldHolder holder = item.getHolder();
            if (null == holder)
                continue;

            FieldInfo fldMeta = holder.getMeta();
            if (null == fldMeta || null == fldMeta.getProperty("implicit_item"))
                continue;

            // The NULL constant keeps the item's description and holder and takes the same index.
            // As a result, the list size and the positions of the other items do not change, and
            // the loop index stays valid.
            AbstractNamedElement constField = new ConstantSelectable(item.getDescription(), new Literal(FieldRef.nullValue()), true);
            constField.setHolder(holder);
            items.removeAt(i);
            items.add(i, constField);
            logger.log("Implicitly queried column replaced with NULL constant.", LogLevel.WARNING);
        }
    }

    public static Expression rewriteHavingQuery(ExecutionContext ctx, QueryContext queryContext, Expression having, SubqueryField parent, SortList<AbstractNamedElement> columns, SortList<AbstractNamedElement> groupBy, Hashtable<String, String> exprMap, SortList<AbstractNamedElement> additionalGroupByColumns) throws Exception {

        // A missing HAVING clause yields null without touching any other argument.
        if (null == having)
            return null;

        List<QueryClause> selectClauses = queryContext.getClauses(ClauseType.Having);
        SortList<AbstractNamedElement> refs = new SortList<AbstractNamedElement>();
        collectHavingColumns(having, selectClauses, refs, queryContext, true);

        // The substitution map pairs each HAVING reference collected above with its replacement
        // drawn from the parent field, columns, grouping lists and exprMap.
        Hashtable<AbstractNamedElement, AbstractNamedElement> expressions = buildSubstitutions(ctx, queryContext, refs, parent, columns, groupBy, exprMap, additionalGroupByColumns);

        having = substituteColumns(having, expressions);

        return having;
    }

    @Override
    protected SubqueryQuery planGrouping(QueryContext queryContext, ExecutionContext ctx) throws Exception {

        QueryStatement qs = queryContext.getStatement();
        if (!(qs instanceof SelectQuery)) {
            return null;
        }

        SelectQuery query = (SelectQuery)qs;
        SortList<AbstractNamedElement> fields = query.getSelectables();
        // Returns null, meaning no rewrite, unless the statement is a select with exactly one
        // selectable and that subquery field is not aggregated.
        if (null == fields || fields.size() != 1 || ((SubqueryField)fields.get(0)).isAggregated()) {
            return null;
        }

        // Two clones let the inner subQuery and the outer query be edited separately. The outer
        // one drops its condition, subquery field and subqueries and takes the inner copy's
        // filters, while the inner one drops where, filter, ordering and HAVING below.
        SelectQuery subQuery = (SelectQuery)query.clone();
        query = (SelectQuery)subQuery.clone();
        query.setCondition(null);
        query.setSubqueryField(null);
        query.setFilters(new SortList<Criterion>(), subQuery.getFilters());
        query.setSubqueries(new SortList<SubqueryField>());

        subQuery.setWhere(null);
        subQuery.setFilter(null);
        subQuery.setOrderBy(new SortList<SortItem>());
        subQuery.setHaving(null);

        // Each outer column is a reference named by an inner column's description, so the outer
        // select reads the inner output by alias.
        SortList<AbstractNamedElement> columns = subQuery.getColumns();
        SortList<AbstractNamedElement> columnRefs = new SortList<AbstractNamedElement>();
        for (AbstractNamedElement column : columns) {
            columnRefs.add(new ColumnRef(column.getDescription(), column.getDescription()));
        }
        query.setColumns(columnRefs);

        Expression having = query.getHaving();
        List<QueryClause> selectClauses = queryContext.getClauses(ClauseType.Having);
        SortList<AbstractNamedElement> refs = new SortList<AbstractNamedElement>();
        collectHavingColumns(having, selectClauses, refs, queryContext, true);

        String alias = ((SubqueryField)fields.get(0)).getDescription();
        SubqueryField subQField = SubqueryField.builder(((SubqueryField)fields.get(0)).getName()).query(subQuery).alias(alias).build();

        query.setSubqueryField(subQField);

        Hashtable<AbstractNamedElement, AbstractNamedElement> expressions = buildSubstitutions(ctx, queryContext, refs, subQField, columnRefs, columns, null, new SortList<AbstractNamedElement>());

        subQuery.setColumns(columns);
        query.setCondition(substituteColumns(having, expressions));
        query.setHaving(null);

        // Runs last, after the substitution map and the outer condition have been built from the
        // unreplaced columns.
        replaceImplicitColumns(columns, ctx);

        return query;
    }
}

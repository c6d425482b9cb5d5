package GalraVio;

import java.util.List;

/**
 * Walks a statement and hands each part to an overridable step, replacing the part with what the
 * step returns: the source table (as a TableGroup) and every named element (rewriteElement), the
 * name of every function call and of an EXEC/CALL procedure (rewriteColumn), and the conditions
 * and values of the select list, WHERE, ORDER BY and IN sub-queries (rewriteCriterion). The steps
 * give the part back unchanged unless a subclass overrides them.
 */
abstract class NodeRewriter {

    /**
     * Rewrites a statement in place and returns it; anything else is returned as it is.
     */
    public QueryTree rewrite(QueryTree tree) throws Exception {
        if (tree instanceof QueryStatement) {
            rewriteStatement((QueryStatement) tree);
        }
        return tree;
    }

    protected void rewriteStatement(QueryStatement statement) throws Exception {
        if (statement instanceof ExecStatement || statement instanceof CallStatement) {
            Column target = rewriteColumn(statement.getTarget());
            if (target instanceof TableRef) {
                statement.setTable((TableRef) target);
            }
        } else if (statement.getSource() != null) {
            AbstractNamedElement source = rewriteElement(new TableGroup(statement.getSource()));
            if (source instanceof TableGroup) {
                statement.setTable(((TableGroup) source).getTable());
            }
        }
        SortList<AbstractNamedElement> columns = statement.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            Criterion item = rewriteCriterion(columns.get(i));
            if (item instanceof AbstractNamedElement) {
                columns.set(i, (AbstractNamedElement) item);
            }
        }
        if (statement.getWhere() != null) {
            statement.setWhere(rewriteCriterion(statement.getWhere()));
        }
        if (statement instanceof SelectQuery) {
            SortList<SortItem> orderBy = ((SelectQuery) statement).getOrderBy();
            for (int i = 0; i < orderBy.size(); i++) {
                SortItem item = orderBy.get(i);
                Criterion criterion = rewriteCriterion(item.getCriterion());
                if (criterion != item.getCriterion()) {
                    orderBy.set(i, new SortItem(criterion, item.getDirection()));
                }
            }
        }
    }

    /**
     * Rewrites one node of a condition or value, its children first.
     */
    protected Criterion rewriteCriterion(Criterion c) throws Exception {
        if (c instanceof AbstractNamedElement) {
            return rewriteElement((AbstractNamedElement) c);
        }
        if (c instanceof Comparison) {
            Comparison comparison = (Comparison) c;
            Criterion left = rewriteCriterion(comparison.getLeft());
            Criterion right = rewriteCriterion(comparison.getRight());
            if (left != comparison.getLeft() || right != comparison.getRight()) {
                return new Comparison(comparison.isNegated(), comparison.getOperator(), left, right, comparison.getEscape());
            }
            return c;
        }
        if (c instanceof CompoundCriterion) {
            CompoundCriterion compound = (CompoundCriterion) c;
            Criterion left = rewriteCriterion(compound.getLeft());
            Criterion right = rewriteCriterion(compound.getRight());
            if (left != compound.getLeft() || right != compound.getRight()) {
                return new CompoundCriterion(left, compound.getOperator(), right);
            }
            return c;
        }
        if (c instanceof NotCriterion) {
            Criterion operand = rewriteCriterion(((NotCriterion) c).getOperand());
            return operand != ((NotCriterion) c).getOperand() ? new NotCriterion(operand) : c;
        }
        if (c instanceof InSubquery) {
            rewriteStatement(((InSubquery) c).getQuery());
            return c;
        }
        if (c instanceof ListValue) {
            Criterion[] values = ((ListValue) c).getValues();
            for (int i = 0; i < values.length; i++) {
                values[i] = rewriteCriterion(values[i]);
            }
            return c;
        }
        if (c instanceof CaseCriterion) {
            CaseCriterion caseCriterion = (CaseCriterion) c;
            Criterion operand = caseCriterion.getOperand();
            if (operand != null) {
                operand = rewriteCriterion(operand);
            }
            rewriteAll(caseCriterion.getConditions());
            rewriteAll(caseCriterion.getResults());
            Criterion elseResult = caseCriterion.getElseResult();
            if (elseResult != null) {
                elseResult = rewriteCriterion(elseResult);
            }
            if (operand != caseCriterion.getOperand() || elseResult != caseCriterion.getElseResult()) {
                return new CaseCriterion(operand, caseCriterion.getConditions(), caseCriterion.getResults(), elseResult);
            }
        }
        return c;
    }

    private void rewriteAll(List<Criterion> list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, rewriteCriterion(list.get(i)));
        }
    }

    /**
     * A named element: a function call hands its name to rewriteColumn and has its arguments
     * rewritten; a computed item has its expression walked.
     */
    protected AbstractNamedElement rewriteElement(AbstractNamedElement e) throws Exception {
        if (e instanceof FunctionCall) {
            FunctionCall call = (FunctionCall) e;
            Column column = rewriteColumn(call);
            rewriteAll(call.getItems());
            return column instanceof AbstractNamedElement ? (AbstractNamedElement) column : e;
        }
        if (e.getExpression() != null) {
            Criterion expression = rewriteCriterion(e.getExpression());
            if (expression != e.getExpression()) {
                return new ColumnRef(e.getName(), expression);
            }
        }
        return e;
    }

    /**
     * A name that stands for a function or a procedure.
     */
    protected Column rewriteColumn(Column c) throws Exception {
        return c;
    }
}

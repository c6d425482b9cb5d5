/*
 * Decides whether a field group holds nested field groups that SubqueryResolver can resolve, and
 * lists them. Both matches and select build a fresh FilterState and scan the group. The state
 * walks the expression tree through QueryVisitor and records column references and resolved inner
 * groups without descending into either; it stops at SelectWrapper elements and literals. select
 * returns the column references first, then the nested groups.
 */
package GalraVio;

public class CastBlockFilter extends AbstractSelectableFilter {
    public CastBlockFilter(SelectionContext selectionContext) {
        super(selectionContext);
    }

    @Override
    protected boolean matches(SelectionContext context, FieldGroup fieldGroup) throws Exception {
        // A new state per call keeps what an earlier scan collected out of this answer.
        FilterState state = new FilterState(context);
        state.scan(fieldGroup);
        return !state.getNested().isEmpty();
    }

    @Override
    protected SortList<AbstractNamedElement> select(SelectionContext context, TableSource source, FieldGroup fieldGroup) throws Exception {
        FilterState state = new FilterState(context);
        state.scan(fieldGroup);
        SortList subSelectables = state.getNested();
        SortList refs = state.getColumnRefs();
        SortList result = new SortList<>();
        if (!refs.isEmpty()) {
            result.addAll(refs);
        }

        result.addAll(subSelectables);
        return result;
    }

    class FilterState extends QueryVisitor {
        private final SortList<AbstractNamedElement> nestedSelectables = new SortList<>();
        private final SortList<AbstractNamedElement> columnRefs = new SortList<>();
        private final SelectionContext context;
        private int depth;

        public FilterState(SelectionContext context) {
            this.context = context;
        }

        public void scan(FieldGroup fieldGroup) throws Exception {
            this.depth = 0;
            this.visitSelectable((AbstractNamedElement) fieldGroup);
        }

        public SortList<AbstractNamedElement> getNested() {
            return this.nestedSelectables;
        }

        public SortList<AbstractNamedElement> getColumnRefs() {
            return this.columnRefs;
        }

        @Override
        protected boolean visitStatement(QueryStatement stmt) throws Exception {
            return true;
        }

        @Override
        protected Criterion visitCriterion(Criterion criterion) throws Exception {
            if (criterion instanceof Literal) {
                return criterion;
            } else {
                return super.visitCriterion(criterion);
            }
        }

        @Override
        protected AbstractNamedElement visitSelectable(AbstractNamedElement element) throws Exception {
            // depth counts visits and is never decreased, so only the first visited element, the
            // group passed to scan, stays at 1; every later group, however deep, counts as nested.
            this.depth++;
            if (element instanceof SelectWrapper) {
                return element;
            } else {
                if (element instanceof FieldGroup) {
                    // A group that resolves is kept whole and not descended into, so column
                    // references inside it are not collected; an unresolved group falls through to
                    // the default walk.
                    FieldMatch match = SubqueryResolver.resolveField((FieldGroup)element, this.context);
                    if (match != null && match.isResolved()) {
                        // the top-level group itself is not collected
                        if (this.depth > 1) {
                            this.nestedSelectables.add(element);
                        }

                        return element;
                    }
                } else if (element instanceof ColumnRef) {
                    this.columnRefs.add(element);
                    return element;
                }

                return super.visitSelectable(element);
            }
        }
    }
}

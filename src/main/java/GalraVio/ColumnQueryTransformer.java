package GalraVio;

public class ColumnQueryTransformer extends CriterionTransformer {

    @Override
    protected Criterion transformQuery(Criterion criterion) throws Exception {

        // only subqueries in the column list or the order by clause are wrapped
        if (criterion instanceof InSubquery) {
            // Subqueries in other clauses go to the base transformation.
            if (mode==QueryMode.COLUMNS || mode==QueryMode.ORDERBY) {
                InSubquery inSubquery = (InSubquery)criterion;

               return new WrappedCriterion(ColumnResolver.getInstance().resolve(inSubquery.getName()), false, inSubquery);
            }
        }
        return super.transformQuery(criterion);
    }
}

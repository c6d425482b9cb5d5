package GalraVio;

/**
 * The sub-query of x IN (SELECT ...).
 */
public class InSubquery extends Criterion {

    private final SubqueryQuery query;

    public InSubquery(SubqueryQuery query) {
        this.query = query;
    }

    public SubqueryQuery getQuery() {
        return query;
    }

    public SubqueryQuery getSubquery() {
        return query;
    }


    @Override
    public String toString() {
        return "(" + query + ")";
    }
}

package GalraVio;

/**
 * Wraps a QuerySource.
 */
public class QueryWrapperBase {
	protected QuerySource source;

	public QueryWrapperBase(QuerySource source) {
		this.source = source;
	}
}

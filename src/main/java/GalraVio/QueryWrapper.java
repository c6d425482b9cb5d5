/*
 * Adds nothing to QueryWrapperBase and only hands the query source to its constructor.
 */
package GalraVio;

public class QueryWrapper extends QueryWrapperBase {

	public QueryWrapper(QuerySource source) {
		super(source);
	}

}

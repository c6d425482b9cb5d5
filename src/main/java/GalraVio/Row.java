package GalraVio;

/**
 * One row the expressions are evaluated over (also called QueryResult): its values by position or by
 * column name.
 */
public interface Row {

    Object getValue(int index) throws Exception;

    Object getValue(String name) throws Exception;
}

/*
 * Gives indexed access to a fixed count of rows as ExpressionList values.
 */
package GalraVio;

public interface RowSource2 {
    int getRowCount();

    ExpressionList getRow(int index) throws Exception;
}

package GalraVio;

/**
 * Merge row operator. Picks one of two rows based on the target field.
 */
public class RowMergeOperator extends RowOperator {

  public RowMergeOperator(ExecutionContext proc, FieldInfo fieldInfo, Settings2 config) {
    super(proc, fieldInfo, config);
  }

  /**
   * Stores into the first row the values of the row chosen by comparing
   * both rows on the target field.
   *
   * @param row1 First row
   * @param row2 Second row
   * @return Merged row
   * @throws Exception Error in operator
   */
  @Override
  protected ValueCursor applyMerge(Cursor row1, ValueCursor row2) throws Exception {
    // An empty first row takes the second row's values; otherwise the row comparing lower on the
    // target field wins, and ties keep row1.
    row1.setValues((row1.isEmpty() ? row2 : (row1.compare(row2, getTargetField()) > 0 ? row2 : row1)).getValues());
    return row1;
  }

  /**
   * @return RowMergeOperator supports streaming write, returning true
   */
  @Override
  public boolean isStreaming() {
    return true;
  }

}

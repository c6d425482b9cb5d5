package GalraVio;

public class ReportState implements Cloneable {

  private ByteAccumulator header = new ByteAccumulator();
  private ByteAccumulator footer = new ByteAccumulator();
  private ByteAccumulator body = new ByteAccumulator();
  private ByteAccumulator summary = new ByteAccumulator();
  private ByteAccumulator detail = new ByteAccumulator();

  /**
   * Gets the detail value.
   *
   * @return Detail value
   */
  public String getDetailValue() {
    return this.detail.getValue();
  }

  /**
   * Gets a clone of the current state.
   *
   * @return Clone of state
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone is shallow: the clone shares the same ByteAccumulator instances, so changes to
    // one state's buffers show in the other.
    return super.clone();
  }
}

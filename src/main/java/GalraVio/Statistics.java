/*
 * Holds byte accumulators, a flag set to false and a timestamp set to 0; the summary comes only
 * from the counters accumulator.
 */
package GalraVio;

public class Statistics implements Cloneable {

  private ByteAccumulator     readStats = new ByteAccumulator();
  private ByteAccumulator     writeStats = new ByteAccumulator();
  private long lastUpdated;
  private boolean active;
  private ByteAccumulator     counters = new ByteAccumulator();

  public Statistics() {
    active = false;
    lastUpdated = 0;
  }

  public String getSummary() {
    return counters.getSummary();
  }

  /**
   * Object.clone copies fields shallowly, so a clone shares its accumulators with the original.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}

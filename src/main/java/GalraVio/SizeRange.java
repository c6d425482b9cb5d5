package GalraVio;

/**
 * A range of legal sizes in bits, from min to max in steps of step (the .NET KeySizes).
 */
public class SizeRange {
  private final int min;
  private final int max;
  private final int step;

  public SizeRange(int min, int max, int step) {
    this.min = min;
    this.max = max;
    this.step = step;
  }

  public int getMin() {
    return this.min;
  }

  public int getMax() {
    return this.max;
  }

  public int getStep() {
    return this.step;
  }
}

package GalraVio;

import org.w3c.dom.Document;

/**
 * Holds a {@link Document} that is passed to {@link #populate} each time it is read.
 */
public class LazyValue {

  private Document value;
  private String key;

  public LazyValue(String aKey) {
    this.key = aKey;
  }

  /**
   * Fills the given {@link Document} with values. Called on every read of
   * the value.
   *
   * @param endPoint Document to fill
   * @param aKey Key given to the constructor
   */
  public void populate(Document endPoint, String aKey) {
  }

  /**
   * @return Value
   */
  public Document getValue() {
    // populate runs on every read, even before setValue, so an override may receive null; the base
    // version does nothing.
    this.populate(this.value, this.key);
    return this.value;
  }

  /**
   * Sets the internal value.
   *
   * @param value Value
   */
  public void setValue(Document value) {
    this.value = value;
  }
  
}

package GalraVio;

/**
 * Base class for a name and value pair that can be matched against a message.
 */
abstract class NameValueBase {
  /**
   * Name part
   */
  protected final String name;
  /**
   * Value part
   */
  protected final String value;

  /**
   * @param name For NameValueBase
   * @param value For NameValueBase
   */
  protected NameValueBase(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public abstract void setDepth(int depth0);

  public abstract void setMessage(Message2 msg0);

  public abstract boolean matches(Message2 subject0) throws Exception;

  public abstract NameValueBase copy();

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Copies come from copy(), so each subclass decides what a clone holds, and this never throws
    // CloneNotSupportedException.
    return this.copy();
  }
}

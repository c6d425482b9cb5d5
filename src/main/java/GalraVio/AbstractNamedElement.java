/*
 * Base for named criterion elements, with a name, a description and a boolean flag fixed at
 * construction and a holder that can be replaced later. Parent, owner and source are null here, so
 * subclasses that do not override them get no name prefix, FieldRef.empty() as data type and false
 * from isSimple.
 */
package GalraVio;

public abstract class AbstractNamedElement extends Criterion implements Visitable {
  private final String name;
  private final String description;
  private final boolean nullable;
  /**
   * can be null
   */
  private ElementHolder holder;

  protected AbstractNamedElement(String name, String description, boolean nullable) {
    super();
    this.name = name;
    this.description = description;
    this.nullable = nullable;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public Column getParent() {
    return null;
  }

  public String getParentName() {
    Column column = getParent();
    if (column != null) {
      return column.getName();
    }

    return null;
  }

  /**
   * The parent's owner name comes first, then a dot only if that prefix is non-empty, then the
   * name, or the description when the name is null; owner "Orders" and name "Id" give "Orders.Id".
   */
  public String getQualifiedName() {
    StringBuffer nameBuffer = new StringBuffer();

    Column parent = getParent();
    if (parent != null) {
      nameBuffer.append(parent.getOwnerName());
    }

    if (nameBuffer.length() > 0) {
      nameBuffer.append(".");
    }
    if (getName() != null) {
      nameBuffer.append(getName());
    } else if (getDescription() != null) {
      nameBuffer.append(getDescription());
    }

    return nameBuffer.toString();
  }

  public abstract boolean matches(String name);

  public Criterion getOwner() {
    return null;
  }

  public boolean isHidden() {
    return false;
  }

  public boolean isVisible() {
    return true;
  }

  public FieldRef getDataType() {
    Criterion owner = getOwner();
    if (owner != null) {
      return owner.getFieldRef();
    }

    return FieldRef.empty();
  }

  public Criterion getSource() {
    return null;
  }

  /**
   * True when the element stands for a constant: its source expression is one.
   */
  @Override
  public boolean isSimple() {
    Criterion source = getSource();
    return source != null && source.isSimple();
  }

  public boolean isRequired() {
    return nullable;
  }

  public ElementHolder getHolder() {
    return holder;
  }

  public void setHolder(ElementHolder holder) {
    this.holder = holder;
  }

  public void accept(ElementVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  @Override
  protected void copyFrom(Criterion c) {
    // Only the holder is copied; an argument that is not an AbstractNamedElement throws
    // ClassCastException.
    holder = ((AbstractNamedElement) c).holder;
  }
}

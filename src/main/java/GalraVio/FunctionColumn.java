/*
 * Represents a SQL function call as an expression column. The static create factory maps a parsed
 * function node to the column class for its name, or a select list to a SelectListColumn. Binding
 * runs the children first, then resolves the function's result type against an OverrideSchema that
 * finds argument columns by alias before asking the base schema, and stores that type in the
 * SchemaAdapter. Evaluation gathers child values as arguments, invokes a fresh implementation with
 * that adapter, and wraps the value in a cursor.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class FunctionColumn extends ExpressionColumn {
  private  final Schema m_schema;
  private  final FunctionDefinition m_function;
  protected String m_alias;
  private  final EvalContext fSchemaWrapperTo;
  private int m_maxCount = Integer.MAX_VALUE;
  
  /**
   * Checks run in order, comparing names ignoring case, and the first match wins: _ROW_NUMBER_,
   * then the NamedFunctionColumn list, then CASE, then a plain FunctionColumn. The function
   * definition is looked up before the choice and handed to whichever class is built. Any other
   * source yields null.
   */
  public static FlaggedResult create(final Criterion source, final PropertyMap sett, final AstNode parent) throws Exception {
    if (source instanceof FieldGroup) {
      final FieldGroup zc = (FieldGroup) source;
      final String name = zc.getName();
      final FunctionDefinition function = FunctionRegistry.DEFAULT.lookup((Criterion) zc);
      final Schema sch = sett.getSchema();
    
      FunctionColumn r = null;
      if (LookupUtils.equalsIgnoreCase(
          name,
          "_ROW_NUMBER_")) {
        // special case: row number
        r = new RowNumberColumn(
            zc,
            function,
            parent,
            sch);
      } else if (LookupUtils.containsIgnoreCase(NamedFunctionColumn.FUNCTION_NAMES, name)) {
        r = new NamedFunctionColumn(
            zc,
            name,
            function,
            parent,
            sch);
      } else if (LookupUtils.equalsIgnoreCase(
          name,
          "CASE")) {
        r = new CaseColumn(
            zc,
            function,
            parent,
            sch);
      } else {
        r = new FunctionColumn(
            zc,
            function,
            name,
            parent,
            sch);
      }
      return r;
    } else if (source instanceof SelectList) {
      final SelectList sl = (SelectList) source;
      return new SelectListColumn(
          sl,
          parent);
    }
    return null;
  }
  
  // ctor
  public FunctionColumn(final FieldGroup zc, final FunctionDefinition function, final String name,
      final AstNode parent, final Schema schema) {
    super(zc, name, parent);
    // The alias, not the name, labels the result column, so an unaliased call is labelled by its
    // function name.
    m_alias = zc.getDescription();
    if (LookupUtils.isNullOrEmpty(m_alias)) {
      m_alias = name; // ensure alias
    }
    m_schema = schema;
    fSchemaWrapperTo = new SchemaAdapter(m_schema);
    
    m_function = function;
    
    // add a null column when the function has no arguments
    if (zc.getArguments().size() == 0) {
      attach(
          null,
          new NullColumn(this));
    }
    
  }

  /**
   * Builds a column with no function, schema or adapter; those fields stay null, and the alias
   * falls back to the element's name.
   */
  public FunctionColumn(final AbstractNamedElement f, final AstNode parent) {
    super(f, f.getName(), parent);
    m_alias = f.getDescription();
    if (LookupUtils.isNullOrEmpty(m_alias)) {
      m_alias = f.getName(); // ensure alias
    }
    m_function = null;
    m_schema = null;
    fSchemaWrapperTo = null;
  }
  
  // column
  @Override
  protected ColumnInfo resolveColumnInfo(final BindContext g) throws Exception {
    // process child nodes
    for (FlaggedResult n : getChildren()) {
      n.execute(g);
    }
    OverrideSchema snu = new OverrideSchema(
        m_schema,
        getChildren());

    // The result type both shapes the returned ColumnInfo and is stored in the adapter that
    // evaluate later passes to the function.
    FunctionResultType fc = m_function.resolveResultType(snu);
    
    fSchemaWrapperTo.setResultType(fc);
    
    // Index -1 with the alias as label; the SQL type, size, precision and scale all come from the
    // resolved function type.
    ColumnInfo result = new ColumnInfo(
        -1,
        "",
        "",
        null,
        null,
        getQualifier(),
        m_alias,
        SqlTypes.fromFunctionType(fc.type),
        0,
        fc.size,
        fc.precision,
        fc.scale,
        false,
        false,
        false,
        true,
        true,
        false,
        false,
        null,
        null,
        null);
    
    return result;
  }
  
  @Override
  public void setIndex(final int index) {
    if (getParent() != null) {
      getParent().setIndex(index);
    } else {
      m_maxCount = index;
    }
  }
  
  @Override
  public int getIndex() {
    return m_maxCount;
  }
  
  // cursor
  @Override
  protected ValueCursor evaluateColumn(final ExpressionList context, final ColumnInfo p) throws Exception {
    return evaluate(
        context,
        p,
        false);
  }
  
  @Override
  protected ValueCursor compileColumn(final ExpressionList context, final ColumnInfo p) throws Exception {
    return evaluate(
        context,
        p,
        true);
  }
  
  /**
   * clear chooses compile over evaluate on each child. The index given to evaluateArgument is the
   * child's position, counting any skipped NullColumn. A new implementation is created on every
   * call.
   */
  protected ValueCursor evaluate(final ExpressionList context, final ColumnInfo p, final boolean clear)
      throws Exception {
    List arguments = new ArrayList();
    List children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      FlaggedResult n = (FlaggedResult) children.get(i);
      if (n instanceof NullColumn) {
        continue;
      }
      arguments.add(evaluateArgument(
          i,
          context,
          n,
          clear));
    }
    FunctionImplementation f = m_function.createImplementation(m_schema);
    
    Object currentValue = f.invoke(
        fSchemaWrapperTo,
        arguments.toArray());

    // For these functions the raw result is converted to the column's resolved data type before it
    // is wrapped.
    if (f instanceof CoalesceFunction || f instanceof IfNullFunction
        || f instanceof NullIfFunction || f instanceof IifFunction || f instanceof GreatestFunction
        || f instanceof LeastFunction || f instanceof ChooseFunction) {
      // convert the result of these functions to the column type
      currentValue = m_schema.getConverter().convert(
          currentValue,
          p.getDataType(),
          p.getTypeName(),
          null);
    }
    return new SimpleValueCursor(
        currentValue,
        p.getDataType(),
        getColumnInfo().getFormat());
  }
  
  protected Object evaluateArgument(final int index, final ExpressionList context, final FlaggedResult n, final boolean clear)
      throws Exception {
    final ValueCursor vc = evaluateChild(
        n,
        context,
        clear);
    // A child that yields no cursor contributes a null argument.
    if (vc != null) {
      return vc.getValue();
    }
    return null;
  }
  
  protected ValueCursor evaluateChild(final FlaggedResult n, final ExpressionList context, final boolean clear)
      throws Exception {
    if (clear) {
      return n.compile(context);
    } else {
      return n.evaluate(context);
    }
  }
  
  protected Schema getSchema() {
    return m_schema;
  }
  
  /**
   * Forwards settings, dialect, converters and type mapper to the wrapped schema. The constructor
   * casts the schema's settings to PropertyMap, so any other settings type throws
   * ClassCastException.
   */
  static class SchemaAdapter extends QueryEngineContext {
    private final Schema m_schema;
    
    public SchemaAdapter(final Schema schema) {
      super((PropertyMap) schema.getSettings());
      m_schema = schema;
    }

    @Override
    public ConnectionSettings getSettings() {
      return m_schema.getSettings();
    }
    
    @Override
    public SqlDialect getDialect() {
      return m_schema.getDialect();
    }
    
    @Override
    public ValueConverter getConverter() {
      return m_schema.getConverter();
    }
    
    @Override
    public ValueConverter getLiteralConverter() {
      return m_schema.getLiteralConverter();
    }
    
    @Override
    public TypeMapper getTypeMapper() {
      return m_schema.getTypeMapper();
    }
  }
  
  /**
   * Schema view built in resolveColumnInfo. Column lookups search the function's own children
   * first, and every other call goes to the base schema.
   */
  class OverrideSchema extends Schema {
    private final Schema m_base;
    private final List<FlaggedResult> m_overrideLevel;
    
    public OverrideSchema(final Schema base, final List<FlaggedResult> ovLevel) {
      m_base = base;
      m_overrideLevel = ovLevel;
    }
    
    @Override
    public ConnectionSettings getSettings() {
      return m_base.getSettings();
    }
    
    @Override
    public ValueConverter getConverter() {
      return m_base.getConverter();
    }
    
    @Override
    public ValueConverter getLiteralConverter() {
      return m_base.getLiteralConverter();
    }
    
    @Override
    public TypeMapper getTypeMapper() {
      return m_base.getTypeMapper();
    }
    
    @Override
    public SqlDialect getDialect() {
      return m_base.getDialect();
    }

    @Override
    public boolean isCaseSensitive() {
      return caseSensitive;
    }
    
    @Override
    public FieldInfo resolveColumn(final AbstractNamedElement f) throws Exception {
      // The element's description is the column name, and its parent's description, when there is
      // a parent, is the qualifier.
      ColumnInfo fo = findColumn(
          m_overrideLevel,
          f.getDescription(),
          f.getParent() == null ? null : f.getParent().getDescription());
      if (fo == null) {// no column in current context
        fo = m_base.resolveColumn(f);
      }
      return fo;
    }
    
    private ColumnInfo findColumn(final List<FlaggedResult> gr, final String a, final String qualifier) {
      // Search is depth-first. A node with children is only searched, never matched itself, and
      // the loop moves on when nothing under it matches. A leaf matches only if it is an
      // unresolved ExecutableNode whose alias equals the name and, when a qualifier is given,
      // whose label equals it, both ignoring case.
      for (FlaggedResult r: gr) {
        for (AstNode e: r.getNodes()) {
          List divertedLevel = e.getChildren();
          if (divertedLevel != null) {
            // traverse to next level
            ColumnInfo col = findColumn(
                divertedLevel,
                a,
                qualifier);
            if (col != null) {
              return col;
            }
            // go to next expression
            continue;
          }
          if (e instanceof ExecutableNode && !(e.isResolved())) {
            if (LookupUtils.equalsIgnoreCase(
                e.getAlias(),
                a) && (LookupUtils.isNullOrEmpty(qualifier) || LookupUtils.equalsIgnoreCase(
                    e.getLabel(),
                    qualifier))) {
              return e.slice(
                  -1,
                  0);
            }
          }
        }
      }
      return null;
    }
    
    @Override
    public FunctionImplementation resolveFunction(final FieldGroup f) throws Exception {
      return m_base.resolveFunction(f);
    }
    
    @Override
    public Hashtable<String, Object> getAttributes() {
      return m_base.getAttributes();
    }
  }
  
  /**
   * Placeholder argument that binds to nothing and both evaluates and compiles to the shared NULL
   * cursor.
   */
  class NullColumn extends LiteralExpression {
    public NullColumn(final AstNode parent) {
      super(
          new Literal(
              DataType.NULL,
              null),
          parent,
          null);
    }
    
    @Override
    public void execute(final BindContext context) throws Exception {
    }
    
    @Override
    public ValueCursor evaluate(final ExpressionList context) throws Exception {
      return ValueCursors.NULL_VALUE;
    }
    
    @Override
    public ValueCursor compile(final ExpressionList context) throws Exception {
      return ValueCursors.NULL_VALUE;
    }
    
    @Override
    protected ExpressionNode copy() throws Exception {
      return new NullColumn(getParent());
    }
  }
}

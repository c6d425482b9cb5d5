/*
 * Adapts a PropertyMap into an EvalContext for query evaluation. The constructor fixes every
 * setting once: case sensitivity, a default column size, left and right scope resolvers, and a
 * value provider over the right scope. The getters then return these fixed objects or pass through
 * to the property map.
 */
package GalraVio;

public class QueryEngineContext extends EvalContext {
   private final PropertyMap context;
   private final ValueProvider valueSource;
   private final ScopeResolver left;
   private final ScopeResolver right;
   private final int defaultColumnSize;
   private final boolean caseSensitive;

   public QueryEngineContext(PropertyMap context) {
      this.context = context;
      // Only a QueryEngineMode of "CaseSensitive", matched without regard to case, turns case
      // sensitivity on; any other value, or none, leaves it off.
      if (LookupUtils.equalsIgnoreCase(this.context.getProperty("QueryEngineMode"), "CaseSensitive")) {
         this.caseSensitive = true;
      } else {
         this.caseSensitive = false;
      }

      this.defaultColumnSize = TimeSource.getColumnSizes(this.context, 12, null, null, false)[0];
      this.left = new ScopeResolver(context.getLeftScope());
      this.right = new ScopeResolver(context.getRightScope());
      this.valueSource = new RowValueProvider(context.getRightScope());
   }

   @Override
   public boolean isCaseSensitive() {
      return this.caseSensitive;
   }

   @Override
   public Object getOption(String name) throws Exception {
      // Answers "defaultcolumnsize" in any letter case from the value computed at construction;
      // other names go to the parent.
      return LookupUtils.equalsIgnoreCase("defaultcolumnsize", name) ? this.defaultColumnSize : super.getOption(name);
   }

   @Override
   public StringSource getSource() {
      return this.context;
   }

   @Override
   public ValueProvider getValueProvider() {
      return this.valueSource;
   }

   @Override
   public Resolver getRight() {
      return this.right;
   }

   @Override
   public Resolver getLeft() {
      return this.left;
   }

   @Override
   public TypeConverter getTypeConverter() {
      return this.context.getTypeConverter();
   }
}

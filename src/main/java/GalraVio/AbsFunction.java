/*
 * Implements the SQL ABS call. The value from the base evaluation is converted to the type and
 * scale of the first argument, and that type is worked out once and then cached.
 */
package GalraVio;

import java.util.List;

public final class AbsFunction extends SqlFunction {
   /**
    * Type of the first argument. It is set on the first successful getExpression call and is kept
    * for the life of this function.
    */
   private TypeInfo cachedExpression;

   public AbsFunction(FunctionCall group, List<SqlExpression> arguments) {
      super(group, "ABS", arguments);
   }

   @Override
   public Object evaluate(EvalContext context, Row row) throws Exception {
      Object value = super.evaluate(context, row);
      if(value == null) {
         return null;
      } else {
         TypeInfo expression = this.getExpression(context);
         return context.getValueConverter().convert(value, expression.type, expression.scale, null);
      }
   }

   @Override
   public TypeInfo getExpression(EvalContext context) throws Exception {
      if(this.cachedExpression == null) {
         if(this.getArgumentCount() > 0) {
            this.cachedExpression = this.getArgument(0).getExpression(context);
         }

         // With no arguments, or with a first argument that reports no type, this raises an SQL
         // error naming ABS. Because nothing is cached in that case, each later call repeats the
         // check.
         if(this.cachedExpression == null) {
            throw ErrorFactory.create(ErrorCategory.SQL, "Invalid {0} expression.", new Object[]{"ABS"});
         }
      }

      return this.cachedExpression;
   }
}

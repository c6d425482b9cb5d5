/*
 * Works out the result type of the AVG aggregate and caches it on first use. Operands of types 3,
 * 91, 92 and 93 keep their own type. Any other operand type gets type 8, with sizes from
 * TimeSource.getSizes.
 */
package GalraVio;

import java.util.List;

public final class AverageFunction
    extends AggregateFunction
{
  public AverageFunction(FunctionCall grp, List<SqlExpression> operands)
  {
    super(grp, "AVG", operands);
  }

  @Override
  public TypeInfo getType(EvalContext ctx)
      throws Exception
  {
    // The type is worked out only once, so later calls ignore any change in ctx.
    if (cachedType == null)
    {
      TypeInfo baseType = super.getType(ctx);
      // -1 means "keep the operand's type", and it stays -1 only for the four listed cases.
      int type = -1;
      // these types keep the operand's type; all others average as type 8
      switch (baseType.type)
      {
        case 3: 
        case 91: 
        case 92: 
        case 93: 
          break;
        default: 
          type = 8;
          break;
      }
      if (type == -1)
        cachedType = baseType;
      else
      {
        // The sizes come from the settings with no extra arguments, and the first three entries
        // become the TypeInfo's three size values.
        int[] sizes = TimeSource.getSizes(ctx.getSettings(),
                                                         type, null, null, null, false);
        cachedType = new TypeInfo(type, sizes[0], sizes[1], sizes[2]);
      }
    }
    return cachedType;
  }

  private TypeInfo cachedType;
}

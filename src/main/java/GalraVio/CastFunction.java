/*
 * Works out the target type of a CAST call. The second argument names the type, the optional third
 * and fourth supply size numbers, and the resulting TypeInfo is cached on the first evaluation.
 * Each recognised type name picks a java.sql.Types code and decides which of length, scale and
 * precision the extra numbers feed. The ServiceConnection's type mapper, or
 * TimeSource.resolveTypeInfo for other string sources, then turns those into final sizes.
 * isConstant separately keeps casts of infinity strings from being treated as constant.
 */
package GalraVio;

import java.sql.Types;
import java.util.List;

public final class CastFunction extends SqlFunction {
   private TypeInfo cached;

   public CastFunction(FunctionCall owner, List<SqlExpression> args) {
      super(owner, "CAST", args);
   }

   @Override
   public TypeInfo evaluate(EvalContext context) throws Exception {
      // Once cached, the type is returned for every later call, whatever context is passed.
      if (this.cached == null) {
         int argCount = this.argCount();
         Object scale = null;
         Object precision = null;
         // The third argument is read whenever present and the fourth only when there are four, so
         // with three arguments precision stays null.
         if (argCount >= 4) {
            scale = this.getArgument(2).evaluate(context, null);
            precision = this.getArgument(3).evaluate(context, null);
         } else if (argCount >= 3) {
            scale = this.getArgument(2).evaluate(context, null);
         }

         // With fewer than two arguments nothing is cached and the SQL error below is raised.
         if (argCount >= 2) {
            String datatype = (String)this.getArgument(1).evaluate(context, null);
            Object length = null;
            Object scaleValue = null;
            Object precisionValue = null;
            // datatypeCode holds java.sql.Types values
            int datatypeCode;
            // String types take the third argument as a length: CAST(x, 'varchar', 50) yields
            // VARCHAR with length 50 and no scale or precision.
            if (LookupUtils.matchesType(datatype, "varchar") || LookupUtils.matchesType(datatype, "string") || LookupUtils.matchesType(datatype, "nvarchar") || LookupUtils.matchesType(datatype, "nchar") || LookupUtils.matchesType(datatype, "char") || LookupUtils.matchesType(datatype, "text") || LookupUtils.matchesType(datatype, "ntext")) {
               datatypeCode = Types.VARCHAR;
               length = scale;
            } else if (LookupUtils.matchesType(datatype, "tinyint")) {
               datatypeCode = Types.TINYINT;
               scaleValue = scale;
            } else if (!LookupUtils.matchesType(datatype, "short") && !LookupUtils.matchesType(datatype, "smallint") && !LookupUtils.matchesType(datatype, "int16")) {
               if (!LookupUtils.matchesType("int", datatype) && !LookupUtils.matchesType("integer", datatype) && !LookupUtils.matchesType("int32", datatype)) {
                  if (!LookupUtils.matchesType(datatype, "long") && !LookupUtils.matchesType(datatype, "bigint") && !LookupUtils.matchesType(datatype, "int64")) {
                     if (LookupUtils.matchesType(datatype, "real")) {
                        datatypeCode = Types.FLOAT;
                        scaleValue = scale;
                        precisionValue = precision;
                     } else if (!LookupUtils.matchesType(datatype, "double") && !LookupUtils.matchesType(datatype, "float")) {
                        if (!LookupUtils.matchesType(datatype, "decimal") && !LookupUtils.matchesType(datatype, "numeric") && !LookupUtils.matchesType(datatype, "number")) {
                           if (!LookupUtils.matchesType(datatype, "bool") && !LookupUtils.matchesType(datatype, "boolean") && !LookupUtils.matchesType(datatype, "bit")) {
                              // The datetime prefix test runs before the date prefix test;
                              // otherwise a name starting with datetime would also match date and
                              // come out as DATE.
                              if (!LookupUtils.startsWith(LookupUtils.normalize(datatype), "datetime", true) && !LookupUtils.matchesType(datatype, "timestamp")) {
                                 if (LookupUtils.startsWith(LookupUtils.normalize(datatype), "date", true)) {
                                    datatypeCode = Types.DATE;
                                    precisionValue = scale;
                                 } else if (LookupUtils.matchesType(datatype, "time")) {
                                    datatypeCode = Types.TIME;
                                    precisionValue = scale;
                                 } else if (!LookupUtils.matchesType(datatype, "guid") && !LookupUtils.matchesType(datatype, "uuid")) {
                                    if (LookupUtils.matchesType(datatype, "binary")) {
                                       datatypeCode = Types.BINARY;
                                       length = scale;
                                    } else if (LookupUtils.matchesType(datatype, "varbinary")) {
                                       datatypeCode = Types.VARBINARY;
                                       length = scale;
                                    } else {
                                       if (LookupUtils.matchesType(datatype, "longvarbinary")) {
                                          // longvarbinary gets its own message, distinct from the
                                          // generic unknown-type error below.
                                          throw ErrorFactory.create(ErrorCategory.SQL, "{0} is not supported as a target type for CAST.", new Object[]{datatype});
                                       }

                                       throw ErrorFactory.create(ErrorCategory.SQL, "Unknown datatype: {0}.", new Object[]{datatype});
                                    }
                                 } else {
                                    // guid and uuid map to the fixed code 66647, taking the third
                                    // argument as length.
                                    datatypeCode = 66647;
                                    length = scale;
                                 }
                              } else {
                                 datatypeCode = Types.TIMESTAMP;
                                 precisionValue = scale;
                              }
                           } else {
                              datatypeCode = Types.BOOLEAN;
                           }
                        } else {
                           datatypeCode = Types.DECIMAL;
                           scaleValue = scale;
                           precisionValue = precision;
                           // One size number means scale only; precision is then forced to 0, so
                           // CAST(x, 'decimal', 10) gives scale 10 and precision 0.
                           if (scale != null && precision == null) {
                              precisionValue = 0;
                           }
                        }
                     } else {
                        datatypeCode = Types.DOUBLE;
                        scaleValue = scale;
                        precisionValue = precision;
                     }
                  } else {
                     datatypeCode = Types.BIGINT;
                     scaleValue = scale;
                  }
               } else {
                  datatypeCode = Types.INTEGER;
                  scaleValue = scale;
               }
            } else {
               datatypeCode = Types.SMALLINT;
               scaleValue = scale;
            }

            StringSource source = context.getStringSource();
            // Only the type code stays as chosen here; precision, scale and length all come from
            // the connection's mapper.
            if (source instanceof ServiceConnection) {
               TypeInfo info = ((ServiceConnection)source).getTypeMapper().map(datatypeCode, length, scaleValue, precisionValue);
               this.cached = new TypeInfo(datatypeCode, info.precision, info.scale, info.length);
            } else {
               // The resolver takes sizes as strings, null where unset, and returns an array read
               // in precision, scale, length order to match the TypeInfo constructor.
               int[] mapped = TimeSource.resolveTypeInfo(source, datatypeCode, length == null ? null : "" + length, scaleValue == null ? null : "" + scaleValue, precisionValue == null ? null : "" + precisionValue, false);
               this.cached = new TypeInfo(datatypeCode, mapped[0], mapped[1], mapped[2]);
            }
         }

         if (this.cached == null) {
            throw ErrorFactory.create(ErrorCategory.SQL, "Invalid CASE expression.");
         }
      }

      return this.cached;
   }

   @Override
   public boolean isConstant() throws Exception {
      if (this.argCount() >= 2 && this.getArgument(0) instanceof ValueFunction) {
         String argValue = (String)((ValueFunction)this.getArgument(0)).evaluate(null, null);
         // A first argument of inf or -inf makes the cast report itself as not constant; every
         // other case defers to the base class.
         if (LookupUtils.equalsIgnoreCase(argValue, "inf") || LookupUtils.equalsIgnoreCase(argValue, "-inf")) {
            return false;
         }
      }

      return super.isConstant();
   }
}

/*
 * Value cursor that is also an AST node and reports whether its value was trimmed or quoted.
 */
package GalraVio;

public interface FlaggedResult extends ValueCursor, AstNode {
   boolean isTrimmed();

   boolean isQuoted();
}

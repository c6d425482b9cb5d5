/*
 * Declares the operations of an expression node in a syntax tree: description and name, level
 * setting, evaluation and expansion against name-keyed tables of variables and custom functions,
 * combining two value lists, and reset.
 */
package GalraVio;

import java.util.Hashtable;
import java.util.List;

interface Expression extends AstNode {
   String getDescription();

   void setLevel(int level);

   boolean isSatisfied(Hashtable<String, VariableEntry> variables, Hashtable<String, Func<FunctionArgs, ExpressionList>> customFunctions);

   boolean isTerminal();

   void evaluate(ExpressionList val, int level, Hashtable<String, VariableEntry> variables, Hashtable<String, Func<FunctionArgs, ExpressionList>> customFunctions) throws Exception;

   List<ExpressionList> expand(ValueSource values, int level, Hashtable<String, VariableEntry> variables, Hashtable<String, Func<FunctionArgs, ExpressionList>> customFunctions) throws Exception;

   String getName();

   ValueCursor combine(ExpressionList values1, ExpressionList values2, int level) throws Exception;

   void reset();

   List<AstNode> wrapAll(List<AstNode> terms);
}

/*
 * Declares a visitor over expression lists that can take a node handler, rewrite a list, try to
 * match two lists into results, and collect sub-lists.
 */
package GalraVio;

import java.util.List;

public interface ExpressionVisitor2 {

	void setHandler(AstNode node);
	
	boolean isReady();
	
	ExpressionList rewrite(ExpressionList list) throws Exception;
	
	boolean isFinished();
	
	boolean tryMatch(ExpressionList list1, ExpressionList list2, List<ExpressionList> result) throws Exception;
	
	boolean enableFlag(boolean value);
	
	void collect(ExpressionList list, List<ExpressionList> expr) throws Exception;
}

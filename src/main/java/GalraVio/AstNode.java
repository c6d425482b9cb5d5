/*
 * Declares an abstract node type extending BaseNode and gives no implementation. It covers parent
 * and child access, a two-element attach, boolean flag queries, visitor dispatch, settable size
 * and index, slicing into a NodeRange, and methods that run against an EvalContext or an
 * ExpressionList and return ValueCursor results. Several methods declare checked Exception, so
 * callers must catch or rethrow it.
 */
package GalraVio;

import java.util.List;

public abstract interface AstNode extends BaseNode
{
	public abstract String getName();

	public abstract AstNode getParent();

	public abstract void attach(NodeElement first, NodeElement second)
			throws Exception;

	public abstract List<NodeElement> getChildren();

	public abstract boolean isResolved();

	public abstract boolean isNullable();

	public abstract boolean isDistinct();

	public abstract boolean isGenerated();

	public abstract boolean isStatic();

	public abstract boolean isDeprecated();

	public abstract boolean isInline();

	public abstract boolean isVirtual();

	public abstract boolean isAbstract();

	public abstract void accept(NodeVisitor visitor);

	public abstract String getAlias();

	public abstract String getLabel();

	public abstract int getSize();

	public abstract void setSize(int size);

	public abstract int getIndex();

	public abstract void setIndex(int index);

	/**
	 * The start and end bounds are plain ints; whether end is inclusive is left to each
	 * implementation.
	 */
	public abstract NodeRange slice(int start, int end);

	public abstract void execute(EvalContext context)
			throws Exception;

	public abstract ValueCursor evaluate(ExpressionList expressions)
			throws Exception;

	public abstract ValueCursor compile(ExpressionList expressions)
			throws Exception;

	public abstract AstNode[] toArray();

	public abstract boolean matches(AstNode node, EvalContext context)
			throws Exception;

	public abstract ValueCursor getResult();

	public abstract void finish()
			throws Exception;
}

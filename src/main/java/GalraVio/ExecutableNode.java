/*
 * Contract for a node in a tree of executable elements: a source location, a label, left and right
 * operands, optional, priority and enabled flags, indexed children grouped by NodeGroup, a parent,
 * visitor hooks and appending its text to a StringBuilder.
 */
package GalraVio;

public interface ExecutableNode extends FlaggedResult
{
    SourceInfo getSource();
    void setSource(SourceInfo source);

    String getLabel2();

    Criterion getLeftOperand();
    Criterion getRightOperand();

    // Whether node is optional
    boolean isOptional();

    void setPriority(int priority);

    int getPriority();

    // Add a child at position
    void addChild(int index, ChildElement child);

    void accept(AstNode visitor);

    void visit(ExecutableNode node) throws Exception;

    void setEnabled(boolean value);

    ExecutableNode getParent2() throws Exception;

    ExecutableNode getChild(int index, NodeGroup type) throws Exception;

    int getChildCount();

    NodeGroup getChildren2();

    StringBuilder appendTo(StringBuilder builder) throws Exception;
}

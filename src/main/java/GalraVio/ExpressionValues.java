package GalraVio;

import java.util.ArrayList;

/**
 * A list of value cursors (an ExpressionList), such as the argument values of a call.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ExpressionValues extends ArrayList implements ExpressionList {

    private int mode;

    @Override
    public int getCount() {
        return size();
    }

    @Override
    public ValueCursor getItem(int i) {
        return (ValueCursor) super.get(i);
    }

    @Override
    public Object get(int i) {
        return getItem(i);
    }

    @Override
    public void append(ValueCursor e) {
        add(e);
    }

    @Override
    public void prepend(ValueCursor e) {
        add(0, e);
    }

    @Override
    public ExpressionList copy() {
        ExpressionValues copy = new ExpressionValues();
        copy.addAll(this);
        copy.mode = mode;
        return copy;
    }

    @Override
    public void appendAll(ExpressionList values) {
        addAll(values);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int i) {
        mode = i;
    }
}

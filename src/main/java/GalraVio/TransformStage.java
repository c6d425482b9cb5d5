package GalraVio;

/**
 * One coder of a 7z folder: its 7z method id, its coder properties, and the streams bound to its
 * numbered inputs and outputs. execute runs the coder from its inputs to its outputs.
 */
abstract class TransformStage {

    /** A position in a bound stream. */
    static class Position {
        private final long offset;

        Position(long offset) {
            this.offset = offset;
        }

        public long getOffset() {
            return offset;
        }
    }

    protected final long methodId;
    protected InputPort[] inputs = new InputPort[1];
    protected OutputPort[] outputs = new OutputPort[1];

    protected TransformStage(long methodId) {
        this.methodId = methodId;
    }

    public long getMethodId() {
        return methodId;
    }

    /** The coder properties stored with the method in the archive; most coders take none. */
    public void setProperties(byte[] props) {
    }

    public void bindInput(int index, InputPort port) {
        if (index >= inputs.length) {
            inputs = java.util.Arrays.copyOf(inputs, index + 1);
        }
        inputs[index] = port;
    }

    public void bindOutput(int index, OutputPort port) {
        if (index >= outputs.length) {
            outputs = java.util.Arrays.copyOf(outputs, index + 1);
        }
        outputs[index] = port;
    }

    /** Where input index starts in its stream. */
    public Position getStart(int index) {
        return new Position(inputs[index].getStart());
    }

    /** Where input index ends in its stream; 0 when not known. */
    public Position getEnd(int index) {
        return new Position(inputs[index].getEnd());
    }

    public abstract void execute();
}

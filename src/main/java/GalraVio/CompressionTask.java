/*
 * Compresses a byte range of the input stream into the output stream and keeps the serialized
 * compression options as a byte array. bindInput and bindOutput capture the port streams, so both
 * must run before execute. execute then takes the range from the first start and end markers,
 * sizes the options through applyCompressionSettings and calls compress. Any IOException from
 * compressing or from serializing the options becomes a PacketException.
 */
package GalraVio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stage that compresses data.
 * */
class CompressionTask extends TransformStage {

    private InputStream input;
    private OutputStream output;
    private byte[] result = null;
    private int level = 1;

    public CompressionTask() {
        super(196865L);
    }

    @Override
    public void bindInput(int index, InputPort port) {
        super.bindInput(index, port);
        input = port.getStream();
    }

    @Override
    public void bindOutput(int index, OutputPort port) {
        super.bindOutput(index, port);
        output = port.getStream();
    }

    @Override
    public void execute() {
        long from = getStart(0).getOffset();
        long to = getEnd(0).getOffset();

        if (to == 0) {
            to = -1;
        }
        
        try {
            CompressionOptions options = new CompressionOptions();
            
            applyCompressionSettings(options);

            options.compress(input, output, from, to, null);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                options.writeTo(baos);
                result = baos.toByteArray();
            } catch (IOException ioErr) {
                throw new PacketException(ioErr);
            }
        } catch (IOException ioErr) {
            throw new PacketException(ioErr);
        }
    }

    private void applyCompressionSettings(CompressionOptions options) {

        int buffer = 128 * 1024; // 131072
        int memory = 32;

        // With level left at 1, the first branch applies, giving a 262144-byte buffer and memory
        // level 32. Levels 4 and up raise the memory level to 64, and any level above 4 gets the
        // 67108864-byte buffer.
        if (level <= 1) {
            buffer = 256 * 1024; // 262144
        } else if (level == 2) {
            buffer = 1024 * 1024; //1048576
        } else if (level == 3) {
            buffer = 16 * 1024 * 1024; // 16777216
        } else if (level == 4) {
            buffer = 32 * 1024 * 1024; // 33554432
            memory = 64;
        } else {
            buffer = 64 * 1024 * 1024; // 67108864
            memory = 64;
        }

        options.setBufferSize(buffer);
        options.setMemoryLevel(memory);
    }

}

package GalraVio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * LZMA2 decoder
 */
class Lzma2Decoder extends TransformStage {
	private InputStream input;
	private OutputStream output;
	private byte[] properties;
	
	/**
	 * Constructs LZMA2 codec
	 */
	public Lzma2Decoder() {
		super(33L);
	}
	
	/**
	 * Decode the incoming packet
	 * @throws PacketException If streams cannot be read
	 */
	@Override
	public void execute() throws PacketException {
		try {
			// The single properties byte encodes the LZMA2 dictionary size
			if (properties.length != 1 || (properties[0] & 0xFF) > 37) {
				throw new UnsupportedFormatException("Unsupported LZMA2 properties"); 
			}

			// Mantissa 2 or 3 shifted by property/2 + 11; for example, property 0 gives 2 << 11 =
			// 4096 bytes, and property 37 gives 3 << 29.
			final int dictionarySize = (2 | (properties[0] & 1)) << ((properties[0] >>> 1) + 11);
						
			Lzma2InputStream input2 = new Lzma2InputStream(input, dictionarySize);
			final int bufSize=1024*1024*1;
			byte[] buffer = new byte[bufSize];
			
			while (true) {
				final int bytesInBuffer = input2.read(buffer, 0, bufSize);
				// A read returning 0 or -1 ends decoding.
				if (bytesInBuffer <= 0) {
					break;
				}
				
				output.write(buffer, 0, bytesInBuffer);
			}
			output.flush();
		}
		catch (IOException ex) {
			throw new PacketException(ex);
		}
	}
	
	/**
	 * Set the properties string for codec initialization
	 */
	@Override
	public void setProperties(byte[] props) {
		this.properties = props;
	}
	
	/**
	 * Assign input file at the specified index
	 */
	@Override
	public void bindInput(int partNum, InputPort input) throws PacketException {
		super.bindInput(partNum, input);
		this.input = input.getStream();
	}
	
	
	/**
	 * Assign output file at the specified index
	 */
	@Override
	public void bindOutput(int partNum, OutputPort output) throws PacketException {
		super.bindOutput(partNum, output);
		this.output = output.getStream();
	}
}

/*
 * Contract for a block encoder that reports enablement, block size and overhead, and encodes a
 * byte range.
 */
package GalraVio;

public interface Codec {
	public boolean isEnabled();
	public int getBlockSize(); 
	public int getOverhead();
	public int encodeInto(byte[] input, int inOffset, int inSize, byte[] output, int outOffset) throws Exception;
	public byte[] encode(byte[] input, int inOffset, int inSize) throws Exception;
}

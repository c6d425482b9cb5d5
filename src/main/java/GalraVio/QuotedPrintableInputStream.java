package GalraVio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of an entirely streaming quoted-printable encoder. The raw bytes of the wrapped
 * input stream are returned in quoted-printable form.
 */
public class QuotedPrintableInputStream extends InputStream
{
	/** The list of valid hexadecimal digits, for lookup. */
	private static final byte[] hexDigits = new byte[] {             // 0-9      A-F
        (byte) 0x30, (byte) 0x31, (byte) 0x32, (byte) 0x33, (byte) 0x34, (byte) 0x35, (byte) 0x36, (byte) 0x37,
        (byte) 0x38, (byte) 0x39, (byte) 0x41, (byte) 0x42, (byte) 0x43, (byte) 0x44, (byte) 0x45, (byte) 0x46};
	
	/** Buffer for encoded data waiting to be returned to the external client. */
	private byte[] buffer   = new byte[16384];
	/** The current position in the buffer from which data is returned to the external client. */
	private int    readPos  = 0;
	/** The number of encoded bytes available from the {@link #buffer} for return to the external client. */
	private int    available= 0;
	/** Backup space for a character-at-a-time. */
	private int    pushback = -1;
	
	/** Temp buffer for the current line. This is worst-case size. */
	private byte[] line = new byte[128];
	/** The length of the current encoded line. */
	private int lineLength = 0;
	
	/** The stream that is being read from. */
	private InputStream in = null;
	
	/**
	 * Constructs a new quoted printable input stream for provided input stream.
	 * 
	 * @param in the stream to read from
	 */
	public QuotedPrintableInputStream(InputStream in)
	{
		this.in = in;
	}
	/**
	 * Reads up to <code>len</code> bytes of data from this input stream into
	 * an array of bytes. This method blocks until some input is available.
	 *
	 * @param      b     the buffer into which the data is read.
	 * @param      off   the start offset of the data.
	 * @param      len   the maximum number of bytes to read.
	 * @return     the total number of bytes read into the buffer, or
	 *             <code>-1</code> if there is no more data because the end of
	 *             the stream has been reached.
	 * @exception  IOException  if an I/O error occurs.
	 * @see        java.io.InputStream#read()
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (available == 0)
		{
			// readPos is reset only once the buffer is fully drained, because fillBuffer appends
			// at index available.
			readPos = 0;
			fillBuffer();
			if (available == 0)
				return -1;
		}
		// At most the requested length is copied. The rest stays buffered for the next call.
		int avail = available > len ? len : available;
		System.arraycopy(buffer, readPos, b, off, avail);
		
		readPos += avail;
		available -= avail;
		return avail;
	}
	/**
	 * Reads some number of bytes from the input stream and stores them into
	 * the buffer array <code>b</code>. The number of bytes actually read is
	 * returned as an integer.  This method blocks until input data is
	 * available, end of file is detected, or an exception is thrown. If the
	 * length of <code>b</code> is zero, then no bytes are read and
	 * <code>0</code> is returned; otherwise, there is an attempt to read at
	 * least one byte. If no byte is available because the stream is at the
	 * end of the file, the value <code>-1</code> is returned; otherwise, at
	 * least one byte is read and stored into <code>b</code>.
	 *
	 * <p> The first byte read is stored into element <code>b[0]</code>, the
	 * next one into <code>b[1]</code>, and so on. The number of bytes read is,
	 * at most, equal to the length of <code>b</code>. Let <i>k</i> be the
	 * number of bytes actually read; these bytes will be stored in elements
	 * <code>b[0]</code> through <code>b[</code><i>k</i><code>-1]</code>,
	 * leaving elements <code>b[</code><i>k</i><code>]</code> through
	 * <code>b[b.length-1]</code> unaffected.
	 *
	 * <p> The <code>read(b)</code> method for class <code>InputStream</code>
	 * has the same effect as:<pre><code> read(b, 0, b.length) </code></pre>
	 *
	 * @param      b   the buffer into which the data is read.
	 * @return     the total number of bytes read into the buffer, or
	 *             <code>-1</code> if there is no more data because the end of
	 *             the stream has been reached.
	 * @exception  IOException  if an I/O error occurs.
	 * @see        java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}
	/**
	 * Reads the next byte of data from the input stream. The value byte is
	 * returned as an <code>int</code> in the range <code>0</code> to
	 * <code>255</code>. If no byte is available because the end of the stream
	 * has been reached, the value <code>-1</code> is returned. This method
	 * blocks until input data is available, the end of the stream is detected,
	 * or an exception is thrown.
	 *
	 * @return     the next byte of data, or <code>-1</code> if the end of the
	 *             stream is reached.
	 * @exception  IOException  if an I/O error occurs.
	 */
	@Override
	public int read() throws IOException
	{
		if (available == 0)
		{
			readPos = 0;
			fillBuffer();
			if (available == 0)
				return -1;
		}
		available--;
		return buffer[readPos++] & 0xff;
	}
	/**
	 * Closes this input stream and the stream that is being read from.
	 *
	 * @exception  IOException  if an I/O error occurs.
	 */
	@Override
	public void close() throws IOException
	{
		in.close();
	}
	/**
	 * Appends the current {@link #line} to the {@link #buffer} and resets the line counter.
	 * 
	 * @throws IOException if the input stream to be read from throws an exception during the read
	 */
	private void flushLine() throws IOException
	{
		// Without an earlier escape in the tail, the line is cut after 75 characters, so the
		// soft-break '=' makes a 76-character output line.
		int linepos = 75;
		if (lineLength > 76)
		{
			// soft break in front of an escape sequence so that it is not split
			for (int i=73; i<75; i++)
			{
				if (line[i] == '=')
				{
					linepos = i;
					break;
				}
			}
			System.arraycopy(line, 0, buffer, available, linepos);
			available += linepos;
			// The characters after the break stay in line and are moved to its front. A later call
			// emits them before the CRLF of the original hard break.
			lineLength -= linepos;
			
			buffer[available++] = (byte)('=');
			System.arraycopy(line, linepos, line, 0, lineLength);
		}
		else
		if (lineLength > 0)
		{
			System.arraycopy(line, 0, buffer, available, lineLength);
			available += lineLength;
			
			// trailing whitespace must be escaped
			byte last = buffer[available-1];
			// Only the final byte is checked, and only when the line was written whole. Bytes
			// written before a soft break are never rechecked.
			if (last == 32 || last == 9)
			{
				// an escape that would take the line past 76 characters goes after a soft break
				if (lineLength > 74)
				{
					buffer[available-1] = '=';
					buffer[available++] = '\r';
					buffer[available++] = '\n';
					buffer[available++] = last;
				}
				buffer[available-1] = '=';
				// A space (32) becomes "=20" and a tab (9) becomes "=09".
				buffer[available++] = hexDigits[(last >> 4) & 0xF];
				buffer[available++] = hexDigits[last & 0xF];
			}
			lineLength = 0;
		}
		
		// Every path ends with CRLF, so a call after a long line ends that line with a soft break.
		// An empty line still writes a bare CRLF.
		buffer[available++] = '\r';
		buffer[available++] = '\n';
	}
	/**
	 * Fills the buffer with encoded data from the {@link #in} input stream.
	 * 
	 * @throws IOException if the input stream to be read from throws an exception during a read
	 */
	private void fillBuffer() throws IOException
	{
		int b = -1;
		int n = -1;
		int t = -1;
		// A byte read but held back when the buffer filled is handed out before anything new is
		// read from the wrapped stream.
		if (pushback == -1)
			b = in.read();
		else
		{
			b = pushback;
			pushback = -1;
		}
		
		while (b != -1)
		{
			if (b == '\r')
			{
				// A CR counts as a line break only when LF follows. Otherwise the CR is escaped
				// and the byte after it is kept in n for the next pass.
				n = in.read();
				if (n == '\n')
				{
					flushLine();
					n = -1;
					
					b = in.read();
					// 16284 leaves 100 bytes free in the 16384 buffer, which covers one flushed
					// line (at most about 79 bytes plus "=" and CRLF).
					if (available > 16284)
					{
						pushback = b;
						break;
					}
					continue;
				}
			}
			// Printable ASCII and tab are copied as they are, apart from '=' (0x3D). Every other
			// byte becomes "=XX", so line can grow by 3 past 76 before it is flushed.
			if ((b >= 0x20 && b <= 0x3C) || (b >= 0x3E && b <= 0x7E) || (b == 0x09))
				 line[lineLength++] = (byte)b;
			else
			{
				line[lineLength++] = (byte)('=');
				line[lineLength++] = hexDigits[(b >> 4) & 0xF];
				line[lineLength++] = hexDigits[b & 0xF];
			}
			if (lineLength > 76)
				flushLine();
			
			if (n == -1)
				b = in.read();
			else
			{
				b = n;
				n = -1;
			}
			// The byte just read is kept back instead of lost, and line keeps its partial content
			// for the next fill.
			if (available > 16284)
			{
				pushback = b;
				break;
			}
		}
		// At end of input the last partial line is written without CRLF; its trailing
		// whitespace is escaped as on any other line.
		if (pushback == -1 && lineLength > 0)
		{
			System.arraycopy(line, 0, buffer, available, lineLength);
			available += lineLength;
			byte last = buffer[available-1];
			if (last == 32 || last == 9)
			{
				if (lineLength > 74)
				{
					buffer[available-1] = '=';
					buffer[available++] = '\r';
					buffer[available++] = '\n';
					buffer[available++] = last;
				}
				buffer[available-1] = '=';
				buffer[available++] = hexDigits[(last >> 4) & 0xF];
				buffer[available++] = hexDigits[last & 0xF];
			}
			lineLength = 0;
		}
	}
}

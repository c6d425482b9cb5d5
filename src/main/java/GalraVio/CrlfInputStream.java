/*
 * Wraps a stream so that each CR, LF or CRLF comes out as CRLF. A CR or LF is returned as CR and
 * remembered, and the next call returns LF. An LF read right after a CR-triggered LF is skipped by
 * reading again.
 */
package GalraVio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns every CR, LF and CRLF of the wrapped stream into CRLF.
 */
class CrlfInputStream extends InputStream
{

	CrlfInputStream(InputStream isIn) throws IOException
	{
		source = null;
		m_nNextByte = -1;
		lastWasCR = false;
		source = isIn;
	}

	@Override
	public int read() throws IOException
	{
		if (m_nNextByte != -1)
		{
			if (m_nNextByte == 13)
			{
				lastWasCR = true;
			}
			m_nNextByte = -1;
			return 10;
		}
		int outByte = source.read();
		if (lastWasCR)
		{
			lastWasCR = false;
			if (outByte == 10)
			{
				return read();
			}
		}
		if (outByte == 13 || outByte == 10)
		{
			m_nNextByte = outByte;
			return 13;
		}
		else
		{
			return outByte;
		}
	}

	@Override
	public int read(byte abyte0[], int i, int j) throws IOException
	{
		int nStart = i;
		// Stops after j bytes or at the array end, and returns -1 only when end of stream comes
		// before any byte is stored.
		for (int k = 0; k < j && i < abyte0.length;)
		{
			int outByte = read();
			if (outByte == -1)
			{
				if (i == nStart)
				{
					return -1;
				}
				break;
			}
			abyte0[i++] = (byte)outByte;
			k++;
		}

		return i - nStart;
	}

	private InputStream source;
	private int m_nNextByte;
	private boolean lastWasCR;
}

package GalraVio;

/**
 * This class reads the records of a response packet.
 *
 */
public class RecordDecoder extends ResponseReader
{
	/**
	 * Constructs this RecordDecoder with the given string source.
	 * @param xml source for this record decoder.
	 */
	public RecordDecoder(StringSource xml)
	{
		super(xml);
	}

	public ResultInfo decode(ResponsePacket packet) throws Exception
	{
		// The result metadata is read first, because the record decoder needs it to decode the
		// rows.
		ResultInfo result = this.readInfo(packet);
		ResultDecoder datas = new ResultDecoder(result);
		return datas.decodeRecords(packet);
	}
}

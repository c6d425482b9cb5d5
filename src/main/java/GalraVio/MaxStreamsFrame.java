/*
 * Holds one stream-count limit as a variable-length integer: encodeBody writes the type byte and
 * then the value, while decodeBody reads only the value.
 */
package GalraVio;

class MaxStreamsFrame extends AsnElement
{
  public long maxStreams;

  public MaxStreamsFrame()
  {
    type = 0x12;
  }

  @Override
  public void decodeBody(VarIntBuffer buff)
  {
    maxStreams = buff.readVarIntNoWidth();
  }

  @Override
  public void encodeBody(VarIntBuffer buff)
  {
    buff.writeByte(type);
    buff.writeVarInt(maxStreams);
  }

  @Override
  public String toString()
  {
    String st = "MAX_STREAMS: ";
    st += "(MaxStreams: " + maxStreams + ")";
    return st;
  }

}

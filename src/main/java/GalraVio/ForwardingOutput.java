/*
 * Packet writer that hands outgoing bytes and packet errors to the BufferedTransport given at
 * construction; with a null transport, both send and onError do nothing.
 */
package GalraVio;

class ForwardingOutput extends PacketWriter
{
    private BufferedTransport transport = null;

    
    public ForwardingOutput(BufferedTransport trans, Object errorHandler, Object packetParser)
    {
        super(errorHandler, packetParser);
        transport = trans;
    }
    
    @Override
    public void send(byte[] bytes, boolean flush)
    {
        if (transport != null)
            transport.write(bytes, flush);
    }
    
    @Override
    public void onError(PacketException ex)
    {
        if (transport != null)
            transport.handleError(ex);
    }
}

package GalraVio;

class SignerInfos extends Asn1Collection
{

	@Override
    protected Asn1Element createElement()
	{ 
		return new SignerInfo();
	}
	
	public SignerInfos()
	{
		tag = 49;
	}

	@Override
    public void encode( Asn1Buffer pkt )
		throws PacketException
	{
		Asn1Buffer temp = new Asn1Buffer();
		
		for ( int i = 0; i < elements.size( ); i++ )
		{
			if ( !( elements.get( i ) instanceof SignerInfo ) )
			{
				throw new PacketException( 222, "Type validation error in SignerInfos." );
			}
			( (SignerInfo) elements.get( i ) ).encode( temp );
		}
		
		temp.wrapWithTag( tag );
		pkt.write( temp.toByteArray( ) );
	}
}

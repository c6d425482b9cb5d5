package GalraVio;

class GuardedExecutor extends CheckableBase implements ActiveCheck
{
	/** 
	 * The handler whose state determines whether this executor is still valid.
	 */
	private SessionHandler handler;

	public GuardedExecutor(ConnectionContext conn)
	{
		super(conn);
	}
	
	public void setTarget(SessionHandler target)
	{
		handler = target;
	}

	@Override
	protected boolean isValid()
	{
		// A target that was never set counts as invalid, the same as a closed one.
		return handler != null && !handler.isClosed();
	}

}

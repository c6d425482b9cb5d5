package GalraVio;

/**
 * Forwarding tunnel callback to execute 
 */
class ForwardingCallback extends RudpClientAdapter
{
	/** network listener object */
	private SocketSession listener = null;
	/**
	 * Constructs service callback object
	 * @param listener
	 * @param data
	 * @param lock
	 */
	public ForwardingCallback(SocketSession listener, Object data, Object lock)
	{
		super(data, lock);
		this.listener = listener;
	}
	/**
	 * Handle any failure occurs in the forwarding socket
	 */
	@Override
	public void onFailure(int code, String description)
	{
		// Failures are reported through onLimit with only the code. The description is dropped.
		if (listener != null)
			listener.onLimit(code);
	}
	/**
	 * Handle incoming replies from forwarding server socket
	 */
	@Override
	public void onData(byte[] data)
	{
		if (listener != null)
			listener.onData(data);
	}
	/**
	 * Handle error message from forwarding server socket
	 */
	@Override
	public void onMessage(int code, String description)
	{
		// Server messages are forwarded to the listener as errors. Every callback does nothing
		// when no listener was given.
		if (listener != null)
			listener.onError(code, description);
	}
}

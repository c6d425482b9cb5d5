package GalraVio;

/**
 * Connection that forwards its events to the owning listener.
 */
public class RudpConnection extends RudpClientAdapter {
	protected RudpServer listener = null;
	protected String connectionId = null;
	/* Invalid IP address, if not overridden */
	private String remoteAddress = "0.0.0.0";	 //$NON-NLS-1$ 
	
	/**
	 * Constructs new connection and associates it with its listener
	 */
	public RudpConnection(Object service, Object serverRef, RudpServer listener, String connectionId) {
		super(service, serverRef);
		this.listener = listener;
		this.connectionId = connectionId;
		this.name = "RUDPConnection_" + connectionId; //$NON-NLS-1$
	}
	
	
	/**
	 * Get the connection Id
	 * @return Unique identifier for this connection
	 */
	public String getConnectionId() {
		return connectionId;
	}
	
	
	/**
	 * Defines IP address of the remote listener. At connection initialization time this value is
	 * defaulted to 0.0.0.0.
	 */
	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}
	
	/**
	 * Clone is not supported
	 */
	@Override
	public Object clone() {
		// Cloning always throws error 702, because a connection is tied to a single listener and
		// id.
		throw new PacketException(702, "Clone is not supported by Connection."); //$NON-NLS-1$
	}
	
	/**
	 * Pass incoming data to the target listener
	 */
	@Override
	protected void forwardData(byte[] data) {
		// Every forwarder does nothing while no listener is set.
		if (listener != null) {
			listener.receiveData(data, getPeerHost(), getPeerPort());
		}
	}
	
	/**
	 * Pass incoming error to the target listener
	 */
	@Override
	public void forwardError(int code, String msg) {
		if (listener != null) {
			listener.reportNotice(connectionId, code, msg);
		}		
	}
	
	@Override
	public void forwardMessage(String s1) {
		if (listener != null) {
			listener.forwardText(connectionId, s1);
		}
	}

	/**
	 * Notify the listener, then open connection to the specified remote host.
	 * 
	 * @param host Hostname and port to connect to
	 * @throws PacketException If connection cannot be opened
	 */
	@Override
	protected void open(String host) throws PacketException {
		if (listener != null) {
			// The listener is notified before the open, so it is notified even if the open then
			// fails.
			listener.addPendingRemoval(connectionId);
		}
		super.open(host);
	}

	/**
	 * Pass incoming text to the target listener.
	 */
	@Override
	public void forwardStatus(String s) {
		if (listener != null) {
			listener.reportMessage(connectionId, s);
		}		
	}

	/**
	 * Pass incoming fault to the target listener
	 */
	@Override
	public void forwardFault(int ec, String s) {
		if (listener != null) {
			listener.promoteConnection(connectionId, ec, s);
		}
	}
	
	/**
	 * Pass incoming multipart event to the target listener
	 */
	@Override
	public void forwardEvent(String key, int part, String msg) {
		if (listener != null) {
			listener.reportEvent(connectionId, part, msg);
		}
	}
	
	/**
	 * Pass incoming bytes to the target listener.
	 */
	@Override
	public void forwardBytes(byte[] b) {
		if (listener != null) {
			listener.sendPayload(connectionId, b);
		}
	}
	
	
	/**
	 * Pass incoming warning to the target listener
	 */
	@Override
	public void forwardWarning(int code, String msg) {
		if (listener != null) {
			listener.onDisconnected(connectionId, code, msg);
		}		
	}
	
	/**
	 * Pass incoming request to close to the target listener
	 */
	@Override
	public void forwardClose() {
		if (listener != null) {
			listener.reportClosed(connectionId);
		}		
	}
}

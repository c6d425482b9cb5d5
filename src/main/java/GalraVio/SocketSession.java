package GalraVio;

import java.net.Socket;

public class SocketSession extends SocketHandler {

  private ForwardingCallback session = null;
  private ConnectionContext context = null;

  public SocketSession(ConnectionContext sip_context, Object options, Object audit_options) {
    // Options are not passed to the base class; only the context and audit options reach it.
    super(sip_context, null, audit_options);
    // The callback is built before the socket is set, so setLimit can forward to it from here on.
    session = new ForwardingCallback(this, null, audit_options);
    this.context = sip_context;
    setSocket(new Socket());
  }

  /**
   * Passes the limit on to the callback.
   * @param limit Limit to set.
   */
  public void setLimit(int limit) {
    if(session != null)
      session.setLimit(limit);
  }

  public void onLimit(int limit) {
  }

  public void onData(byte[] data) {
  }

  /**
   * Closes the socket and reports the error without an exception.
   * @param errCode Error code.
   * @param errString Error message.
   */
  public void onError(int errCode, String errString) {
    // The socket is closed before the error is reported, so a handler of the report sees it
    // already closed.
    closeSocket();
    // No exception object is passed; the error code and message are not forwarded here.
    reportError((PacketException)null);
  }
  
}

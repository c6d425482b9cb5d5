/*
 * A connection request that keeps the request handler passed in, along with its own new request
 * buffer and parameter accumulator.
 */
package GalraVio;

class SessionHandler extends ConnectionRequest {
   private RequestHandler handler;
   private RequestBuffer buffer;
   private ByteAccumulator parameters = new ByteAccumulator();

   public SessionHandler(Object source, Object context, RequestHandler handler) {
      super(source, context);
      this.buffer = new RequestBuffer();
      this.handler = handler;
   }
}

/*
 * Relays client events to the owner object given at construction, provided that owner implements
 * RudpListener. Every fire method except fireNotice hands its arguments to a matching forward or
 * handle method, and that method calls the listener only when one was found. fireNotice makes the
 * same check itself. The instance name combines "RUDPClient_" with the hash code.
 */
package GalraVio;

public class RudpClientAdapter extends RudpClientBase {
   private RudpListener target = null;

   public RudpClientAdapter(Object owner, Object options) {
      super(owner, options);
      // An owner that doesn't implement RudpListener leaves target null, and every event is then
      // silently ignored.
      if (owner instanceof RudpListener) {
         this.target = (RudpListener)owner;
      }

      // The name is "RUDPClient_" followed by the decimal hash code of this instance.
      this.name = "RUDPClient_" + this.hashCode();
   }

   @Override
   public void fireName(String value) {
      this.forwardName(value);
   }

   public void forwardName(String value) {
      if (this.target != null) {
         this.target.onName(value);
      }

   }

   @Override
   public void fireCode(int code, String text) {
      this.forwardCode(code, text);
   }

   public void forwardCode(int code, String text) {
      if (this.target != null) {
         this.target.onCode(code, text);
      }

   }

   @Override
   public void fireRecord(String source, int code, String text) {
      this.forwardRecord(source, code, text);
   }

   public void forwardRecord(String source, int code, String text) {
      if (this.target != null) {
         this.target.onRecord(source, code, text);
      }

   }

   @Override
   public void fireBlock(byte[] data) {
      this.forwardBlock(data);
   }

   public void forwardBlock(byte[] data) {
      if (this.target != null) {
         this.target.onBlock(data);
      }

   }

   @Override
   public void fireStatus(int code, String text) {
      this.forwardStatus(code, text);
   }

   public void forwardStatus(int code, String text) {
      if (this.target != null) {
         this.target.onStatus(code, text);
      }

   }

   @Override
   public void fireNotice(int code, String text) {
      if (this.target != null) {
         this.target.onNotice(code, text);
      }

   }

   @Override
   public void fireReady() {
      this.handleReady();
   }

   @Override
   public void handleReady() {
      if (this.target != null) {
         this.target.onReady();
      }

   }
}

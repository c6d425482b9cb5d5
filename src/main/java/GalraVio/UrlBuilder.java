/*
 * Builds a URL in build and opens it once in connect.
 */
package GalraVio;

public class UrlBuilder implements UrlSpec {
   private String url;

   @Override
   public void build(String mode, int type, String encoded, boolean valid) {
      StringBuilder sb = new StringBuilder();
      if (valid) {
         sb.append("https://");
      } else {
         sb.append("http://");
      }

      sb.append(mode).append(":").append(type).append("?").append(encoded);
      this.url = sb.toString();
   }

   public void connect() {
      if (!LookupUtils.isNullOrEmpty(this.url)) {
         RequestTransport client = new RequestTransport();
         client.setOption("DetectThreadInterrupt=true");

         try {
            client.open(this.url);
         } catch (RuntimeWrapper e) {
            ErrorLog.log(e);
         }

         // The URL is cleared even after a logged failure, so a second connect does nothing until
         // build runs again.
         this.url = null;
      }

   }
}

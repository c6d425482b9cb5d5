/*
 * Models an RSS channel element as a container of child values addressed by path names, with typed
 * getters and setters over getValue and setValue. Construction applies defaults first, then marks
 * the element as a container and sets the title and description. writeImage and writeTextInput
 * append XML blocks to a buffer only when their required values are present, escaping each value.
 * clone rebuilds a channel from the same children.
 */
package GalraVio;

public class RssChannel extends RssElement {
   public RssChannel() {
      this("", "");
   }

   public RssChannel(String title, String description) {
      super("channel", "");
      // Defaults are applied before title and description are set, so the constructor's values win
      // over any default for those two paths.
      this.setDefaults();
      this.isContainer = true;
      this.setTitle(title);
      this.setDescription(description);
   }

   /**
    * Adds a fixed generator name and docs address on top of the base defaults. The base call comes
    * first, so these two values replace any that the base sets for the same paths.
    */
   @Override
   public void setDefaults() {
      super.setDefaults();
      this.setGenerator("IPWorks Version 8.0 RSS Component");
      this.setDocs("http://backend.userland.com/rss2");
   }

   /**
    * Image and textInput values are read by slash-separated path names, and both write methods
    * below read them through these getters.
    */
   public String getGenerator() throws PacketException {
      return this.getValue("generator");
   }

   public String getImageDescription() throws PacketException {
      return this.getValue("image/description");
   }

   public String getImageHeight() throws PacketException {
      return this.getValue("image/height");
   }

   public String getImageLink() throws PacketException {
      return this.getValue("image/link");
   }

   public String getImageTitle() throws PacketException {
      return this.getValue("image/title");
   }

   public String getImageUrl() throws PacketException {
      return this.getValue("image/url");
   }

   public String getImageWidth() throws PacketException {
      return this.getValue("image/width");
   }

   public String getTextInputDescription() throws PacketException {
      return this.getValue("textInput/description");
   }

   public String getTextInputLink() throws PacketException {
      return this.getValue("textInput/link");
   }

   public String getTextInputName() throws PacketException {
      return this.getValue("textInput/name");
   }

   public String getTextInputTitle() throws PacketException {
      return this.getValue("textInput/title");
   }

   public void setDescription(String value) throws PacketException {
      this.setValue("description", value);
   }

   public void setDocs(String value) throws PacketException {
      this.setValue("docs", value);
   }

   public void setGenerator(String value) throws PacketException {
      this.setValue("generator", value);
   }

   public void setTitle(String value) throws PacketException {
      this.setValue("title", value);
   }

   /**
    * Writes nothing unless title, url and link are all non-empty. Description, height and width
    * are each added only when non-empty. For example, title "Logo", set url and link, and height
    * "31" give the image tag, then title, url, link and height lines, each ending in CRLF, then a
    * closing image tag.
    */
   public void writeImage(StringBuffer buffer) {
      if(this.getImageTitle().length() != 0 && this.getImageUrl().length() != 0 && this.getImageLink().length() != 0) {
         buffer.append("<image>\r\n<title>" + LookupUtils.escapeXml(this.getImageTitle()) + "</title>\r\n");
         buffer.append("<url>" + LookupUtils.escapeXml(this.getImageUrl()) + "</url>\r\n");
         buffer.append("<link>" + LookupUtils.escapeXml(this.getImageLink()) + "</link>\r\n");
         if(this.getImageDescription().length() > 0) {
            buffer.append("<description>" + LookupUtils.escapeXml(this.getImageDescription()) + "</description>\r\n");
         }

         if(this.getImageHeight().length() > 0) {
            buffer.append("<height>" + LookupUtils.escapeXml(this.getImageHeight()) + "</height>\r\n");
         }

         if(this.getImageWidth().length() > 0) {
            buffer.append("<width>" + LookupUtils.escapeXml(this.getImageWidth()) + "</width>\r\n");
         }

         buffer.append("</image>\r\n");
      }
   }

   /**
    * Description, link, name and title must all be non-empty, or nothing is written. There are no
    * optional parts, and the values appear in that order inside a textinput element.
    */
   public void writeTextInput(StringBuffer buffer) {
      if(this.getTextInputDescription().length() != 0 && this.getTextInputLink().length() != 0 && this.getTextInputName().length() != 0 && this.getTextInputTitle().length() != 0) {
         buffer.append("<textinput>\r\n<description>" + LookupUtils.escapeXml(this.getTextInputDescription()) + "</description>\r\n");
         buffer.append("<link>" + LookupUtils.escapeXml(this.getTextInputLink()) + "</link>\r\n");
         buffer.append("<name>" + LookupUtils.escapeXml(this.getTextInputName()) + "</name>\r\n");
         buffer.append("<title>" + LookupUtils.escapeXml(this.getTextInputTitle()) + "</title>\r\n</textinput>\r\n");
      }
   }

   @Override
   public Object clone() {
      RssChannel copy = new RssChannel();
      copy.removeAllElements();

      // The default children of the new channel are removed before the children are copied. Cloneable children
      // are deep-copied, and other children are shared with the original.
      for(int i = 0; i < this.size(); ++i) {
         if(this.elementAt(i) instanceof Cloneable) {
            // Cloneable children are cast to RssElement, so a Cloneable child that is not an
            // RssElement raises ClassCastException.
            copy.add(((RssElement)this.elementAt(i)).clone());
         } else {
            copy.add(this.elementAt(i));
         }
      }

      return copy;
   }
}

/*
 * Supplies FileAccess over HTTP, where only reading and path extraction work. openRead downloads
 * the whole resource into memory and returns it as a stream, while the other file operations throw
 * IOException. The class is its own response listener: openRead sets the shared result buffer
 * before calling get, onBytesReceived appends each segment while the buffer is set, and openRead
 * clears it afterwards. Most other callbacks ignore their events.
 */
package GalraVio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/// Read-only file access over HTTP; all other file operations throw.
class HttpFileAccess implements FileAccess, ResponseListener {
   /**
    * Replaced by a new transport on each openRead call.
    */
   private RequestTransport client = null;
   /**
    * Set only while openRead is running; onBytesReceived discards data when it is null.
    */
   private ByteArrayOutputStream result = null;

   @Override
   public String getPath(String path) throws IOException
   {
      // Returns only the path component of the URI, dropping scheme, host and query. A malformed
      // string makes URI.create throw IllegalArgumentException rather than IOException.
      java.net.URI uri = java.net.URI.create(path);

      return uri.getPath();
   }

   @Override
   public long getLastModified(String path2) throws IOException
   {
      throw new java.io.IOException("getLastModified() not supported for HTTP access");
   }

   @Override
   public InputStream openRead(String path2, String path, boolean fileOnly) throws java.io.IOException
   {
      // Only RuntimeWrapper failures are converted to IOException, and only their message is kept.
      try {
         client = new RequestTransport(this);
         client.config("useragent=Example Client");
         client.setMode(1);
         // The SSL provider is switched unless UseManagedSecurityAPI is configured as TRUE.
         if (!"TRUE".equalsIgnoreCase(client.config("UseManagedSecurityAPI")))
            client.setSslProvider(1);
         result = new ByteArrayOutputStream();
         client.get(path2);
         // The returned stream holds whatever onBytesReceived wrote into the buffer by the time
         // get returned.
         ByteArrayInputStream mbs = new ByteArrayInputStream(result.toByteArray());
         result.close();
         result = null;

         return mbs;
      } catch (RuntimeWrapper ex) {
         throw new java.io.IOException(ex.getMessage());
      }
   }

   @Override
   public OutputStream openWrite(String path2, String path, boolean fileOnly) throws IOException
   {
      throw new java.io.IOException("openWrite() not supported for HTTP access");
   }

   @Override
   public void release(String path) {
   }

   @Override
   public void onRequestPrepared(byte[] responseData,
         String location,
         String eTag,
         String wwwAuthenticate,
         boolean[] cancel)
   {
      // Sets the flag in the one-element cancel array on every call.
      cancel[0] = true;
   }

   @Override
   public void onTextReceived(
         int AErrorCode,
         String AErrorMessage)
   { }

   @Override
   public void onNamedTextReceived(
         String AEvent,
         int AParamCount,
         String AParams)
   { }

   @Override
   public void onServerHeader(
         int AWarningCode,
         String AWarningMessage)
   { }

   @Override
   public void onStatusCode(
         int statusCode)
   { }

   @Override
   public void onNameReceived(
         int ACode,
         String AMessage)
   { }

   @Override
   public void onFileHeader(
         String Acategory,
         String Amessage)
   { }

   @Override
   public void onServerError(
         int ANotificationType,
         String Aarg,
         String Astate)
   { }

   @Override
   public void onUrlStatus(
         String Aconnection,
         boolean[] Acancel)
   { }

   @Override
   public void onMessage(
         String Aconnection,
         String AResourceName,
         String Aoperation,
         String AFormName,
         String AResourceType,
         boolean ASuccess)
   { }

   @Override
   public void onProgress(
         int AMessageCode)
   { }

   @Override
   public void onUrlChanged(
         String url)
   { }

   @Override
   public void onHeaderPair(
         String name,
         int statusCode,
         String value)
   { }

   @Override
   public void onBytesReceived(
         int offset,
         long length,
         int count,
         byte[] segmentData)
   {
      // Segments that arrive while no openRead is in progress are discarded, and write failures
      // are ignored.
      if (result != null)
      {
         try {
            result.write(segmentData);
         } catch (java.io.IOException ex) { }
      }
   }

   @Override
   public DirEntry[] listDir(String path2, String path, String flags) throws java.io.IOException, ConversionException {
      throw new java.io.IOException("listDir() not supported for HTTP access");
   }

   @Override
   public boolean exists(String path2, String path) throws java.io.IOException, ConversionException {
      throw new java.io.IOException("exists() not supported for HTTP access");
   }

   @Override
   public String getFileOrDir(String path2, String path) throws java.io.IOException, ConversionException {
      throw new java.io.IOException("fileordir() not supported for HTTP access");
   }

   @Override
   public String getParentDirName(String path2) throws java.io.IOException, ConversionException {
      throw new java.io.IOException("getParentDirName() not supported for HTTP access");
   }
}

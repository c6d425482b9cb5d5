/*
 * Output sink contract whose write overloads take a tagged value, a blob with format and SRID, a
 * user-defined-type value, or column metadata.
 */
package GalraVio;

public interface DataWriter {

  void write(String resultTag, String value);

  void write(String blobTag, String format, String srid, byte[] data);

  void write(String inputName, String udtName, String udtTypeName, String data);

  void write(int rowCount, String columnName);

  void write(String columnName, String[] udtElemNames, String format, boolean[] arrayWrap);
}

/*
 * Evaluates to the MD5 digest of its arguments via the inherited digest helper.
 */
package GalraVio;

public class Md5Digester extends DigestFunction implements FunctionHandler {

  @Override
  public String evaluate(final String s, final String[] array) throws ConversionException {
    return digest(s, array, "MD5");
  }
  
}

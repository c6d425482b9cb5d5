/*
 * Evaluates any call as the normalized function name, or "" when the name is empty.
 */
package GalraVio;

public class StringFunctionHandler extends FunctionBase implements FunctionHandler {

  @Override
  public String evaluate(String functName, String[] args) throws ConversionException {
    if (LookupUtils.isEmpty(functName)) {
      return "";
    }
    return LookupUtils.normalize(functName);
  }
}

package GalraVio;

import java.util.Locale;

/**
 * Language codes of the message bundles, and the exception raised with a translated template.
 */
public class LocalizedMessages {

   public static final String JAPANESE = "ja";

   /**
    * The language of the default locale (the JDK's Locale), e.g. "ja" or "en".
    */
   public static String getLanguage() {
      return Locale.getDefault().getLanguage();
   }

   /**
    * Translates the template into the current language, fills its placeholders from args, and
    * returns the error with the code as its source.
    */
   public static ConversionException createException(MessageTranslator translator, String code, String message, Object ... args) {
      String template = translator.translate(getLanguage(), message);
      return new ConversionException(code, MessageUtil.format(template, args));
   }
}

/*
 * Translates a fixed set of English message templates into Japanese, and builds localized
 * exceptions through a shared instance.
 */
package GalraVio;

import java.util.Hashtable;

public class JapaneseMessageBundle implements MessageTranslator {
   public static JapaneseMessageBundle instance = new JapaneseMessageBundle();
   /**
    * Keys are the raw templates with their placeholders included. A message must therefore be
    * looked up before its {n} arguments are filled in, or it will not match.
    */
   private Hashtable<String, String> translations = null;

   protected JapaneseMessageBundle() {
      this.translations = new Hashtable<>();
      this.translations.put("The field {0} is required to have a value in order to execute {1}.", "{1} を実行するには、フィールド {0} に値が設定されている必要があります。");
      this.translations.put("The operation {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.", "操作{0}は、属性{1}のために以下のいずれかを必要とします。有効値:{2}");
      this.translations.put("The operation {0} expects a single value for the attribute {1}. More than one value was provided.", "操作{0}は、属性{1}のために1つのみの値を必要とします。1つ以上の値が指定されました。");
      this.translations.put("At least one attribute matching {0} is required to call the operation {1}.", "操作{1}を呼び出すには、{0}に一致する最低1つの属性が必要です。");
   }

   /**
    * Returns the message unchanged unless the language is JAPANESE and the table holds a non-empty
    * translation for that exact text. A null language raises NullPointerException.
    */
   @Override
   public String translate(String language, String message) {
      String result = message;
      if(language.equals(LocalizedMessages.JAPANESE)) {
         String translated = this.translations.get(message);
         if(!LookupUtils.isNullOrEmpty(translated)) {
            result = translated;
         }
      }

      return result;
   }

   public static ConversionException createException(String code, String message, Object ... args) {
      return LocalizedMessages.createException(instance, code, message, args);
   }
}

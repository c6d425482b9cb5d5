package GalraVio;

/**
 * Maps a message template to its text in a given language; placeholders such as {0} are kept.
 */
public interface MessageTranslator {

   /**
    * Returns the template for the language, or the message itself when there is none.
    */
   String translate(String language, String message);
}

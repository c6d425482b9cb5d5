package GalraVio;

/**
 * Handles incoming messages
 */
interface MessageHandler {
	/**
	 * Called once for each incoming message.
	 */
	public void handle(ParamEntry msg);
}

package GalraVio;

/**
 * Stand-in for the message type of the outside engines behind ClientConfigWrapper (EngineClient)
 * and CallbackForwarder (Settings): a plain text message, or a record with an id, a type and two
 * data fields. See README "Stand-ins".
 */
public class EngineMessage {
    final int id;
    final String type;
    final String data1;
    final String data2;

    public EngineMessage(String text) {
        this(-1, null, text, null);
    }

    public EngineMessage(int id, String type, String data1, String data2) {
        this.id = id;
        this.type = type;
        this.data1 = data1;
        this.data2 = data2;
    }

    boolean isRecord() {
        return id >= 0;
    }
}

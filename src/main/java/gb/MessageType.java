package gb;

/**
 * Kinds of feedback message, each with the value stored in Message.typeValue and sent to the
 * feedback server.
 */
public enum MessageType {
    UNKNOWN(-1),
    TEXT(10001),
    OPTION(10004),
    ASK(10005);

    public final int value;

    MessageType(int value) {
        this.value = value;
    }
}

package serial.core

/**
 * An exception that is thrown during the serialize or deserialize.
 */
public open class SerializationException : IllegalArgumentException {
    public constructor(message: String?) : super(message)
    public constructor(message: String?, cause: Throwable?) : super(message, cause)
}

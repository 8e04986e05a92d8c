/*
 * Serialization error that carries the names of fields absent from the input. The two-argument
 * constructor builds its own message, worded in the singular for one name and listing all names
 * otherwise, e.g. Fields [a, b] for two.
 */
package serial.core

/**
 * An exception that is thrown during the serialize or deserialize.
 *
 */
public class MissingFieldException : SerializationException {
    @JvmField
    public val missingFields: List<String>

    public constructor(missingFields: List<String>, message: String?, cause: Throwable?) : super(message, cause) {
        this.missingFields = missingFields
    }

    public constructor(missingFields: List<String>, serialName: String) : super(if (missingFields.size == 1) "Field '${missingFields[0]}' is required for type with serial name '$serialName', but it was missing" else
        "Fields ${missingFields.toString()} are required for type with serial name '$serialName', but they were missing", null) {
        this.missingFields = missingFields
    }
}

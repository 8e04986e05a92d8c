package serial.core

/**
 * This exception is thrown when an element index does not match any known field.
 */
public class UnknownFieldException(index: Int) : SerializationException("An unknown field for index $index")

package serial.core

import app.reader.TypedCursor
import serial.descriptor.ReadContext

/**
 * Covers reading only; no write operation is declared here.
 */
public interface ValueProvider<T> {

    /**
     * Describes the structure of the values this provider reads.
     */
    public val descriptor: ReadContext

    /**
     * Reads a value of type [T] from [cursor].
     */
    public fun deserialize(cursor: TypedCursor): T
}

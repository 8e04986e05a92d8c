/*
 * Marks a ValueProvider as a serializer, restating its descriptor without adding members.
 */
package serial.core

import serial.descriptor.ReadContext

public interface KSerializer<T> : ValueProvider<T> {
    override val descriptor: ReadContext
}

/*
 * Declares reads against a ReadContext, where most methods take the context and a field index and
 * return one fixed-type value. openChild returns a TypedCursor, and TypedCursor.createReader
 * returns a TypedReader, so readers and cursors alternate when going down levels.
 */
package app.reader

import context.ReadContext
import provider.ValueProvider
import app.window.WindowPlatform

/**
 * 类型化读取器：按上下文与字段索引读取各类型的值。
 */

interface TypedReader {
    
    fun readObject(context: ReadContext, value: Any?): Any?
    
    fun reset()
    
    fun readDouble(context: ReadContext, index: Int): Double
    
    fun readFloat(context: ReadContext, index: Int): Float
    
    fun readLong(context: ReadContext, index: Int): Long
    
    /**
     * Unlike the other typed reads, this one takes no field index.
     */
    fun readInt(context: ReadContext): Int
    
    fun readShort(context: ReadContext, index: Int): Short
    
    fun readByte(context: ReadContext, index: Int): Byte
    
    fun release(context: ReadContext)
    
    /**
     * It takes a reusable instance along with the provider, and that instance's type matches the
     * returned type.
     */
    fun <T> readOrDefault(context: ReadContext, index: Int, format: ValueProvider<out T>, reusableInst: T): T
    
    fun readChar(context: ReadContext, index: Int): Char
    
    fun readBoolean(context: ReadContext, index: Int): Boolean
    
    fun readString(context: ReadContext, index: Int): String
    
    fun readLength(context: ReadContext, index: Int): Int

    fun getSource(): WindowPlatform

    fun openChild(context: ReadContext, tag: Int): TypedCursor
}

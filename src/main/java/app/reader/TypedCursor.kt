/*
 * Declares a cursor over typed values. Its getters return the current value of each primitive kind
 * or text, readWith reads through a ValueProvider, and createReader and bindTo tie it to a
 * ReadContext.
 */
package app.reader

import context.ReadContext
import provider.ValueProvider

/**
 * 类型化游标：逐个读取各类型的值，或为指定上下文打开读取器。
 */

interface TypedCursor {
    fun getCount(): Int
    
    fun <T> readWith(formatArray: ValueProvider<out T>): T
    
    fun isClosed(): Boolean
    
    fun createReader(context: ReadContext): TypedReader
    
    fun bindTo(context: ReadContext): TypedCursor
    
    fun isEmpty(): Boolean
    
    fun reset()
    
    fun getCharValue(): Char
    
    fun getDoubleValue(): Double
    
    fun getText(): String
    
    fun getLongValue(): Long
    
    fun getFlags(): Byte
    
    fun getShortValue(): Short
    
    fun getFloatValue(): Float
}

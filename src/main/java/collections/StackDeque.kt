package collections

/**
 * Last-in first-out stack of edit steps, for undo and redo.
 */
class StackDeque<T> {
    /**
     * The end of the list is the stack top, so push and pop take amortised constant time.
     */
    private val items = ArrayList<T>()

    fun push(item: T) {
        items.add(item)
    }

    /**
     * This is an alias of push, so both put items on the same top.
     */
    fun add(item: T) = push(item)

    // Throws on an empty stack; callers check isEmpty first.
    fun pop(): T = items.removeAt(items.size - 1)

    fun isEmpty(): Boolean = items.isEmpty()

    fun clear() = items.clear()
}

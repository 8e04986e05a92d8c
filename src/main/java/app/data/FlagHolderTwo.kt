/*
 * Holds one process-wide Boolean switch that starts false and is not persisted.
 */
package app.data

object FlagHolderTwo {
    var enabled: Boolean = false
}

/*
 * A single process-wide map from string keys to boolean flags.
 */
package app.history

object FlagCache {
    val cache = HashMap<String,Boolean>()
}

package strings

/**
 * Replaces every occurrence of [chars] with "_", so a path can be folded into one file name.
 */
fun String.replaceChars(chars: String): String = replace(chars, "_")

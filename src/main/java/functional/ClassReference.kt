/*
 * Wraps a Java Class as a TypedClass. Two references are equal exactly when their wrapped classes
 * are equal, and the hash follows the class.
 */
package functional

internal class ClassReference(val jClass: Class<*>) : TypedClass {
    override fun equals(other: Any?): Boolean  =other is ClassReference && jClass == other.jClass
    override fun hashCode(): Int = jClass.hashCode()
    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
    override fun getJavaClass(): Class<*> = jClass
}

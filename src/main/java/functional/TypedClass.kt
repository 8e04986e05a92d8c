/*
 * A Classifier that can also return the Java Class behind it.
 */
package functional

import flow.Classifier

internal interface TypedClass : Classifier {
    fun getJavaClass(): Class<*>
}

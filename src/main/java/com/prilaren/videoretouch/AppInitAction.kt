/*
 * Marks App initialized when invoked; onCreate queues it via TaskRunner.
 */
package com.prilaren.videoretouch

internal object AppInitAction : () -> Unit {
    override fun invoke() {
        App.appInitialized = true
    }
}

package base

import android.app.Application

/**
 * The Application, set first thing in App.onCreate.
 */
object AppContext {
    /**
     * Reading it before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var app: Application
}

/*
 * Singleton task callback, installed as TaskRunner's failure hook by the debug screen; when
 * invoked, it only reads the application context.
 */
package com.prilaren.videoretouch.page.main

import android.content.Context
import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.App

object TaskCompleteCallback : Function1<RetouchTask, Unit> {
    override fun invoke(task: RetouchTask) {
        val context: Context = App.appContext
    }
}

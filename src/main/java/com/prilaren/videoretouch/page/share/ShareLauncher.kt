/*
 * Saves and shares a video in the background while a loading dialog is shown; a project is first
 * wrapped as an album media item.
 */
package com.prilaren.videoretouch.page.share

import android.app.Activity
import com.prilaren.videoretouch.bean.project.RetouchProject
import app.dialog.LoadingDialog
import app.album.AlbumMedia as MediaItem
import app.media.ThreadUtil
import app.videosave.VideoSaveTask

fun shareWithDialog(context: Activity, item: MediaItem) {
    // The dialog is shown before the task starts and is passed to the task.
    val dialog = LoadingDialog(context).also(LoadingDialog::show)
    ThreadUtil.runInBackground(
        VideoSaveTask(
            context,
            item,
            dialog
        )
    )
}

fun shareProject(context: Activity, project: RetouchProject) {
    // The item uses the project's result video path and takes its duration and size from the
    // project.
    shareWithDialog(
        context,
        MediaItem(
            path = project.task.resultVideoPath,
            duration = project.duration,
            width = project.width,
            height = project.height
        )
    )
}

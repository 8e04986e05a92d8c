/*
 * Adds to the base task the paths and URLs of the input video, the edited frame and mask, the
 * uploaded zip and the downloaded results. initResultVideoPath records the final video and its
 * size and resets the viewed and locked flags.
 */
package com.prilaren.videoretouch.bean.task

import java.io.File

import com.fasterxml.jackson.annotation.JsonIgnore

import app.media.FileUtil

class RetouchTask(id: Long = -1) : BaseTask(id) {

    var videoDuration: Int = 0

    var isDemo: Boolean = false

    var videoPath: String = ""

    var frameIndex: Int = 0 // 帧号

    var framePath: String = ""

    var maskPath: String = ""

    var uploadZipUrl: String = ""

    var resultUrl: String = ""  // 结果地址

    var resultZipPath: String = "" // 结果zip本地

    var resultOutputPath: String = ""

    var resultMaskPath: String = ""

    var resultDebugPath: String = ""

    var resultVideoPath: String = ""

    var resultFileSize: Float = 0f // 结果文件size

    @JsonIgnore
    fun initResultVideoPath(path: String) {
        this.resultVideoPath = path
        val f = FileUtil.getFileSize(File(path))
        // Uses decimal megabytes of 1,000,000 bytes; for example, 2,567,000 bytes gives 2.567,
        // then 25.67, then 25, then 2.5.
        val mb = f / 1000f / 1000f
        // 以MB为单位，截断保留一位小数
        this.resultFileSize = (mb * 10).toInt() / 10f
        this.completeViewed = false
        this.locked = false
    }


    @JsonIgnore
    fun estimateTime(): Int {
        var cost = 0.0f
        // Each queue position adds 10 * 30 * 0.15 = 45 units, and each unit of videoDuration adds
        // 4.5.
        cost += pos * 10 * 30 * 0.15f
        cost += videoDuration * 30f * 0.15f
        // Divided by 60 and rounded up; for example, pos 2 and duration 20 give (90 + 90) / 60 =
        // 3.
        cost /= 60.0f
        return Math.ceil(cost.toDouble()).toFloat().toInt()
    }

}

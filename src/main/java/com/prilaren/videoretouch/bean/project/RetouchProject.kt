/*
 * Wraps a RetouchTask with the video's size, duration and submit time, and works out from the
 * task's state and viewed flags whether a finished or failed result is still unseen.
 */
package com.prilaren.videoretouch.bean.project

import com.prilaren.videoretouch.bean.task.RetouchTask

import com.fasterxml.jackson.annotation.JsonIgnore

class RetouchProject(val task: RetouchTask = RetouchTask(-1L)) {
    // 从对应的任务中获取
    val id: Long = task.id

    val type: String = "peltarex"

    var width: Int = 0
    var height: Int = 0
    var duration: Long = 0

    var submitTime: Long = 0


    // 是否有结果完成未查看
    @JsonIgnore
    fun isCompleteUnViewed(): Boolean {
        return task.isComplete() && !task.completeViewed
    }

    // 是否有错误未查看
    @JsonIgnore
    fun isErrorUnViewed(): Boolean {
        return task.hasError() && !task.errorViewed
    }

    @JsonIgnore
    fun isUnViewed(): Boolean {
        return isCompleteUnViewed() || isErrorUnViewed()
    }

}

/*
 * Holds the shared state of a processing task: an integer stage from ProcessState, an integer
 * error code from ErrorCode, cancel and viewed flags, and the server task id. The query methods
 * build view conditions from these two integers alone, and some of them depend on the numeric
 * order of the stage values. Members marked @JsonIgnore, such as locked, pos, downloading and the
 * derived checks, are left out when Jackson serializes.
 */
package com.prilaren.videoretouch.bean.task

import com.fasterxml.jackson.annotation.JsonIgnore

abstract class BaseTask(id: Long = 0) {

    /**
     * Kept only at source level, so the codes are plain Ints; 0 means no error and every failure
     * code is negative.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ErrorCode {
        companion object {
            const val NORMAL = 0
            const val OTHER = -1
            const val DAMAGE = -2
            const val ENCODE_FAILED = -3
            const val NETWORK_ERROR = -4
            const val GPU_SERVER_REJECT = -5
            const val BUSINESS_SERVER_ERROR = -6
            const val STORAGE_INSUFFICIENT = -7
            const val UPLOAD_FAILED = -8

            const val POST_PROCESS = -9

            // 无pro会员卡
            const val NO_PRO_CARD = -10

            // 能使用ai接口，但是不能使用对应的ai功能
            const val CANNOT_USE_AI_API = -11
            const val ERROR_RETURN_CARD = -12

        }
    }


    /**
     * Stage values rise in pipeline order from 0 to 10, and shouldShowLoading compares with <=, so
     * adding or renumbering a stage changes its result.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ProcessState {
        companion object {
            const val STATE_IDLE = 0
            const val STATE_PREPROCESS = 1
            const val STATE_UPLOAD = 2
            const val STATE_SUBMIT = 3
            const val STATE_QUEUING = 4
            const val STATE_PROCESSING = 5
            const val STATE_PROCESSED = 6
            const val STATE_DOWNLOADING = 7
            const val STATE_DOWNLOADED = 8
            const val STATE_REPROCESS = 9
            const val STATE_COMPLETE = 10
        }
    }

    var id: Long = id
        private set

    @JsonIgnore
    var locked = false

    var cancel: Boolean = false
    var completeViewed = false
    var errorViewed = false

    var processState: Int = ProcessState.STATE_IDLE
    var errorCode = ErrorCode.NORMAL
    var taskId: String? = null


    @JsonIgnore
    var pos: Int = 0

    @JsonIgnore
    var downloading: Boolean = false // 下载中


    @JsonIgnore
    fun isComplete(): Boolean {
        return processState == ProcessState.STATE_COMPLETE
    }

    @JsonIgnore
    fun needServer(): Boolean {
        // True for any value except DOWNLOADED, REPROCESS and COMPLETE; for example, PROCESSING
        // (5) gives true and REPROCESS (9) gives false.
        return processState != ProcessState.STATE_DOWNLOADED
                && processState != ProcessState.STATE_REPROCESS
                && processState != ProcessState.STATE_COMPLETE
    }


    @JsonIgnore
    fun isDownload(): Boolean {
        return processState == ProcessState.STATE_DOWNLOADED
    }

    @JsonIgnore
    fun isServerStage(): Boolean {
        return processState == ProcessState.STATE_QUEUING
                || processState == ProcessState.STATE_PROCESSING
                || processState == ProcessState.STATE_PROCESSED
                || processState == ProcessState.STATE_DOWNLOADING
                || processState == ProcessState.STATE_DOWNLOADED
    }


    @JsonIgnore
    fun hasError(): Boolean {
        return errorCode != ErrorCode.NORMAL
    }

    @JsonIgnore
    fun hasErrorNotDueToNetwork(): Boolean {
        // Any nonzero code except NETWORK_ERROR; for example, -5 counts and -4 does not.
        return hasError() && !hasNetworkError()
    }

    @JsonIgnore
    fun hasNetworkError(): Boolean {
        return errorCode == ErrorCode.NETWORK_ERROR
    }

    // GPU服务器拒绝或业务服务器异常
    @JsonIgnore
    fun isServerError(): Boolean {
        return (errorCode == ErrorCode.GPU_SERVER_REJECT
                || errorCode == ErrorCode.BUSINESS_SERVER_ERROR)
    }

    @JsonIgnore
    fun shouldShowLoading(): Boolean {
        // Stages 0 through 8 (idle up to downloaded) show loading, but REPROCESS and COMPLETE do
        // not; errorCode is not checked.
        return processState <= ProcessState.STATE_DOWNLOADED
    }

}

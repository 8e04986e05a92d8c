/*
 * Holds the arguments of cacheExportStop so that a coroutine launched later can make the call with
 * them.
 */
package app.permission

import app.dialog.ProgressDialog
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import app.album.AlbumMedia as MediaItem

/**
 * Runs cacheExportStop on the ExportHelper scope once the cached export has completed.
 */
class CacheExportStopCoroutine(
    private val exportSuccess: Ref.BooleanRef,
    private val progressDialog: ProgressDialog,
    private val success: Boolean,
    private val onExported: (MediaItem) -> Unit,
    private val outputPath: String,
    private val widthRef: Ref.IntRef,
    private val heightRef: Ref.IntRef,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not used; the Ref holders are read only when the call runs, so cacheExportStop
     * gets whatever values were written into them before then.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        cacheExportStop(exportSuccess, progressDialog, success, onExported, outputPath, widthRef, heightRef)
    }
}

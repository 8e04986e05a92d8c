/*
 * Runs one background step of an export: it may pause for one second, then it launches a coroutine
 * on ExportHelper's scope that carries the export on. Every input is captured in final fields at
 * construction. These include shared Ref holders for the dismissed flag and the output width and
 * height, so the coroutine reads and writes the same values as the code that built this runnable.
 * Any exception, including the checked InterruptedException thrown by sleep, is rethrown unchanged
 * through sneakyThrow.
 */
package app.permission;

import app.dialog.ProgressDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ExportRunnable implements Runnable {

    public ExportRunnable(
            boolean delayRequested,
            boolean useDelay,
            Ref.BooleanRef dismissed,
            ProgressDialog progressDialog,
            Function1 onSuccess,
            String path,
            Ref.IntRef exportWidth,
            Ref.IntRef exportHeight
    ) {
        this.delayRequested = delayRequested;
        this.useDelay = useDelay;
        this.dismissed = dismissed;
        this.progressDialog = progressDialog;
        this.onSuccess = onSuccess;
        this.path = path;
        this.exportWidth = exportWidth;
        this.exportHeight = exportHeight;
    }

    @Override
    public final void run() {
        try {
            boolean flag = this.delayRequested;
            boolean useDelay = this.useDelay;
            Ref.BooleanRef dismissed = this.dismissed;
            ProgressDialog progressDialog = this.progressDialog;
            Function1 onSuccess = this.onSuccess;
            String path = this.path;
            Ref.IntRef exportWidth = this.exportWidth;
            Ref.IntRef exportHeight = this.exportHeight;

            Intrinsics.checkNotNullParameter(dismissed, "$dismissed");
            Intrinsics.checkNotNullParameter(progressDialog, "$progressDialog");
            Intrinsics.checkNotNullParameter(onSuccess, "$onSuccess");
            Intrinsics.checkNotNullParameter(path, "$path");
            Intrinsics.checkNotNullParameter(exportWidth, "$exportWidth");
            Intrinsics.checkNotNullParameter(exportHeight, "$exportHeight");
            // The pause happens only when both flags are true. For example, (true, false) launches
            // at once, and useDelay is still passed to the coroutine.
            if (flag && useDelay) {
                Thread.sleep(1000L);
            }

            // Default start schedules the coroutine on the scope right away, and run returns
            // without waiting for it to finish.
            BuildersKt.launch(ExportHelper.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CacheExportStopCoroutine(
                            dismissed, progressDialog, useDelay, onSuccess, path, exportWidth, exportHeight,
                            null));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as InterruptedException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable escape as it is. The RuntimeException
        // return type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public final boolean delayRequested;
    public final boolean useDelay;
    public final Ref.BooleanRef dismissed;
    public final ProgressDialog progressDialog;
    public final Function1 onSuccess;
    public final String path;
    public final Ref.IntRef exportWidth;
    public final Ref.IntRef exportHeight;
}

package app.permission;

import app.crypto.tink.CoroutineLauncher;
import app.dialog.ProgressDialog;
import app.functional.Function1;
import app.util.Preconditions;
import functional.FlagRef;
import functional.TouchRecorder;

public final class ExportRunnable implements Runnable {

    /**
     * With both delay flags set, the launch waits one second on the calling thread.
     */
    public ExportRunnable(
            boolean delayRequested,
            boolean useDelay,
            FlagRef dismissed,
            ProgressDialog progressDialog,
            Function1 onSuccess,
            String path,
            TouchRecorder exportWidth,
            TouchRecorder exportHeight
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
            FlagRef dismissed = this.dismissed;
            ProgressDialog progressDialog = this.progressDialog;
            Function1 onSuccess = this.onSuccess;
            String path = this.path;
            TouchRecorder exportWidth = this.exportWidth;
            TouchRecorder exportHeight = this.exportHeight;

            Preconditions.checkNotNullParameter(dismissed, "$dismissed");
            Preconditions.checkNotNullParameter(progressDialog, "$progressDialog");
            Preconditions.checkNotNullParameter(onSuccess, "$onSuccess");
            Preconditions.checkNotNullParameter(path, "$path");
            Preconditions.checkNotNullParameter(exportWidth, "$exportWidth");
            Preconditions.checkNotNullParameter(exportHeight, "$exportHeight");
            if (flag && useDelay) {
                // Thread.sleep blocks the thread that runs this runnable; an interrupt is rethrown
                // unchecked.
                Thread.sleep(1000L);
            }

            // Passes all export state to the coroutine on the shared ExportHelper scope; the last
            // argument 3 is forwarded as given.
            CoroutineLauncher.launch(ExportHelper.scope, null,
                    new CacheExportStopCoroutine(
                            dismissed, progressDialog, useDelay, onSuccess, path, exportWidth, exportHeight,
                            null), 3);
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates out of run unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as InterruptedException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final boolean delayRequested;
    public final boolean useDelay;
    public final FlagRef dismissed;
    public final ProgressDialog progressDialog;
    public final Function1 onSuccess;
    public final String path;
    public final TouchRecorder exportWidth;
    public final TouchRecorder exportHeight;
}

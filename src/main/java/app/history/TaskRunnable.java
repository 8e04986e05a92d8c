/*
 * Runs one of three deferred jobs picked by kind, casting target to what that job needs. Kind 0
 * posts an ApplyTask with code 5 onto the debug preview container. Kind 1 tears down a
 * GlExportEngine. Any other kind rethrows target wrapped in a RuntimeException on whatever thread
 * runs this.
 */
package app.history;

import android.content.Context;

import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;

import kotlin.jvm.internal.Intrinsics;
import databinding.ActivityPreviewTaskBinding;
import app.media.export.ExportPipeline;
import app.media.export.GlExportEngine;
import com.prilaren.videoretouch.App;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PreviewTaskDebugActivity self = (PreviewTaskDebugActivity) target;
                Intrinsics.checkNotNullParameter(self, "this$0");
                {
                    Context context = App.appContext;

                    ActivityPreviewTaskBinding binding = self.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("r");
                        throw null;
                    }
                    // Posting puts the ApplyTask on the preview view's message queue, so it runs
                    // on the UI thread after the work already queued there.
                    binding.previewContainer.post(new tasks.ApplyTask(self, 5));
                }
                return;
            }
            case 1: {
                GlExportEngine self = (GlExportEngine) target;
                if (self.decoder != null) {
                    // Each resource is released and its field set to null, so a repeated run skips
                    // what is already gone.
                    self.decoder.release();
                    self.decoder = null;
                }

                if (self.muxer != null) {
                    self.muxer.reset();
                    self.muxer = null;
                }

                self.release();

                self.releaseEgl();

                if (self.glHandler != null) {
                    // Quitting the GL looper comes last, after release and releaseEgl have run.
                    self.glHandler.getLooper().quit();
                    self.glHandler = null;
                }
                return;
            }
            default: {
                Throwable e = (Throwable) target;
                final boolean fenceSyncSupported = ExportPipeline.fenceSyncSupported;
                throw new RuntimeException(e);
            }
        }
    }
}

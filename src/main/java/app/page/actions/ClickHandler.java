/*
 * Routes a click to one of seven behaviours, chosen by the integer action given at construction,
 * and casts the stored target to the type that action expects. Actions 1 and 2 handle dialog
 * buttons, and 3 prepares a removal on the demo activity behind a network guard. Action 4 runs
 * background removal for a media file through an ExportPipeline, with a progress dialog and a
 * reset confirm dialog. Actions 5 and 6 open screens, and any other value fires the splash
 * adapter's end callback. If the target's type does not match its action, the click fails with a
 * ClassCastException.
 */
package app.page.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity;
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.tutorial.TutorialActivity;

import app.splash.SplashAdapter;

import peltarex.DemoSaveAction;

import app.media.export.ExportPipeline;
import app.media.export.PreviewHost;
import app.media.export.SegmentModelLoader;

import app.background.collect.CancelCutoutAction;
import app.background.collect.DeleteBackgroundClickListener;
import app.background.collect.ExportListenerImpl;
import app.background.collect.ResetCutoutAction;

import app.popup.WarnDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.dialog.AppConfirmDialog;
import app.dialog.NetworkDialog;
import app.dialog.ProgressDialog;
import app.dialog.RateStarDialog2;
import app.dialog.SafeDialog;

import app.data.FileCache;
import app.data.FilePaths;

import app.decoder.VideoRenderer;

import app.media.Throttle;

import app.media2.DecoderConfig;

import app.album.AlbumMedia;

import analytics.AppContext;

import java.io.File;
import java.util.Objects;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 1 to 6 have their own cases, and every other value,
     * including 0 and negatives, takes the splash-adapter default.
     */
    public final int action;
    /**
     * The type must match the action: WarnDialog for 1, RateStarDialog2 for 2,
     * PeltaRexDemoActivity for 3, BackgroundRemoveActivity for 4, MainActivity for 5,
     * SettingActivity for 6, and SplashAdapter otherwise.
     */
    public final Object target;

    public ClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 1:
                int defaultType = WarnDialog.DEFAULT_TYPE;
                WarnDialog warnDialog = (WarnDialog) target;
                Objects.requireNonNull(warnDialog);
                // ignore clicks that follow the previous one within 300 ms
                if (System.currentTimeMillis() - warnDialog.timestamp < 300L) {
                    return;
                }
                // The stamp is updated only for accepted clicks, so a burst of taps is measured
                // from the last click that got through, not from the latest tap.
                warnDialog.timestamp = System.currentTimeMillis();
                // A non-cancelable dialog stays open here, but the listener check below still
                // runs.
                if (warnDialog.cancelable) {
                    warnDialog.dismiss();
                }
                // Any non-null listener makes this button end the app: the current process is
                // killed, then System.exit(0) is called.
                if (warnDialog.listener != null) {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
                return;
            case 2:
                int defaultState = RateStarDialog2.DEFAULT_STATE;
                SafeDialog dialog = (RateStarDialog2) target;
                // checkNotNullParameter throws NullPointerException for a null target before the
                // dialog is touched.
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.dismissSafely();
                return;
            case 3:
                final PeltaRexDemoActivity PeltaRexDemoActivity = (PeltaRexDemoActivity) target;
                PeltaRexDemoActivity.Companion companion = PeltaRexDemoActivity.Companion;
                Intrinsics.checkNotNullParameter(PeltaRexDemoActivity, "this$0");
                // The event is logged before prepareRemove and the network guard run.
                AppContext.logEvent("编辑页_AI消除_remove", "1.0.0");
                PeltaRexDemoActivity.prepareRemove();
                NetworkDialog.guard.showIfNoNetwork(PeltaRexDemoActivity, new DemoSaveAction(PeltaRexDemoActivity));
                return;
            case 4:
                final Ref.BooleanRef flagRef;
                BackgroundRemoveActivity BackgroundRemoveActivity = (BackgroundRemoveActivity) target;
                BackgroundRemoveActivity.Companion companion2 = BackgroundRemoveActivity.Companion;
                Intrinsics.checkNotNullParameter(BackgroundRemoveActivity, "this$0");
                AppContext.logEvent("编辑页_去背景_删除背景", "1.1.0");
                BackgroundRemoveActivity.Companion companion3 = BackgroundRemoveActivity.Companion;
                // Cutout files live in the cutout directory and are named by buildCutoutPath from
                // the media path and a frame index.
                String absolutePath = FilePaths.INSTANCE.getCutoutDir().getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                AlbumMedia mediaInfo = BackgroundRemoveActivity.media;
                if (mediaInfo != null) {
                    // Frame 0's cutout is checked as well as the current frame's, so stored
                    // results are reused only when both files exist.
                    String cutoutPath = companion3.buildCutoutPath(absolutePath, mediaInfo.path, 0);
                    File cutoutFile = new File(cutoutPath);
                    String absolutePath2 = FilePaths.INSTANCE.getCutoutDir().getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
                    AlbumMedia media1 = BackgroundRemoveActivity.media;
                    if (media1 != null) {
                        String path = media1.path;
                        PreviewHost player1 = BackgroundRemoveActivity.player;
                        // The frame index is the player timestamp divided by the frame interval
                        // and truncated by the int cast; for example, timestamp 1000 with interval
                        // 40 gives frame 25, and 1010 also gives 25.
                        String cachePath = companion3.buildCutoutPath(absolutePath2, path, (int) (player1.getTimestamp() / player1.frameIntervalMicros()));
                        File cacheFile = new File(cachePath);
                        // both cutout results already exist, so no processing is needed
                        if (cutoutFile.exists() && cacheFile.exists()) {
                            BackgroundRemoveActivity.getViewModel().onCutoutReady();
                            return;
                        }
                        final ProgressDialog progressDialog = new ProgressDialog(BackgroundRemoveActivity);
                        progressDialog.setExplainText(R.string.dialog_cutout_processing);
                        progressDialog.setCancelText(R.string.dialog_cutout_explain);
                        // A fresh pipeline replaces any previous exportTask on the activity on
                        // every click that reaches this point.
                        BackgroundRemoveActivity.exportTask = new ExportPipeline();
                        // This flag is shared by the reset confirm action and the progress
                        // dialog's cancel listener.
                        flagRef = new Ref.BooleanRef();
                        AppConfirmDialog reset = new AppConfirmDialog(BackgroundRemoveActivity);
                        reset.setMessage(R.string.activity_background_remove_cancel_processing);
                        reset.setConfirm(R.string.Yes, new ResetCutoutAction(flagRef, BackgroundRemoveActivity, reset));
                        reset.setCancel(R.string.No, new CancelCutoutAction(reset));
                        ExportPipeline pipeline = BackgroundRemoveActivity.exportTask;
                        if (pipeline != null) {
                            // The cancel button opens the reset dialog rather than stopping at
                            // once; the shared Ref.BooleanRef carries the answer to the reset action.
                            progressDialog.getBinding().cancel.setOnClickListener(new DeleteBackgroundClickListener(flagRef, reset));
                            progressDialog.setProgress(0);
                            progressDialog.show();

                            AlbumMedia media2 = BackgroundRemoveActivity.media;
                            if (media2 != null) {
                                // The renderer reads the source media and must be attached to the
                                // pipeline before the start sequence below.
                                DecoderConfig decoderConfig = new DecoderConfig(media2.path);
                                VideoRenderer renderer = new VideoRenderer(decoderConfig);
                                // This first guard rejects a released pipeline, and one whose
                                // state is not idle (0), before the source is attached.
                                pipeline.ensureNotReleased();
                                synchronized (pipeline.lock) {
                                    if (pipeline.state != 0) {
                                        throw new RuntimeException("already running.");
                                    }
                                }
                                // The source must be set here, because the start check below
                                // throws "not configured" when it is null.
                                pipeline.source = renderer;

                                AlbumMedia media3 = BackgroundRemoveActivity.media;
                                if (media3 != null) {
                                    int outputWidth = media3.width;
                                    int outputHeight = media3.height;

                                    // Processing starts at the player's current timestamp and
                                    // outputs at the media's own width and height.
                                    long t = BackgroundRemoveActivity.player.getTimestamp();

                                    String savePath = FilePaths.INSTANCE.getCutoutDir().getAbsolutePath();

                                    AlbumMedia media4 = BackgroundRemoveActivity.media;
                                    if (media4 != null) {
                                        String mediaPath = media4.path;

                                        String modelPath = FileCache.INSTANCE.resolvePath("model/8b794810d171cd89.dat");

                                        ExportPipeline.Callback2 options = new ExportPipeline.Callback2() {};
                                        ExportListenerImpl processListener = new ExportListenerImpl(BackgroundRemoveActivity, progressDialog, pipeline, reset);

                                        pipeline.ensureNotReleased();
                                        if (pipeline.source == null) {
                                            throw new RuntimeException("not configured");
                                        }
                                        // The check of state 0 and the move to 1 happen in one
                                        // locked block, so two starts cannot both pass; the second
                                        // throws IllegalStateException.
                                        synchronized (pipeline.lock) {
                                            if (pipeline.state != 0) {
                                                throw new IllegalStateException("already running.");
                                            }
                                            pipeline.state = 1;
                                        }
                                        // abandoned is cleared and the listener is set before the
                                        // task is queued, so the loader sees both values when it
                                        // runs.
                                        pipeline.abandoned = false;
                                        pipeline.listener = processListener;
                                        System.currentTimeMillis();
                                        // The loader runs on the pipeline's encode executor, and
                                        // this handler returns without waiting; the dialogs and
                                        // pipeline go to ExportListenerImpl.
                                        pipeline.encodeExecutor.execute(new SegmentModelLoader(pipeline, modelPath, outputWidth,
                                                outputHeight, t, options, savePath, mediaPath, processListener));
                                        return;
                                    }
                                }
                            }
                            // This is reached when media reads back null, and it raises Kotlin's
                            // uninitialized-property error for media.
                            Intrinsics.throwUninitializedPropertyAccessException("media");
                            throw null;
                        }
                        // This is reached only if exportTask reads back null, in which case no
                        // dialog is shown and nothing is started.
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("media");
                throw null;
            case 5:
                Context context = (MainActivity) target;
                MainActivity.Companion mainCompanion = MainActivity.Companion;
                Intrinsics.checkNotNullParameter(context, "this$0");
                // Settings opens only when Throttle.isBlocked returns false; otherwise the click
                // is dropped.
                if (!Throttle.isBlocked()) {
                    context.startActivity(new Intent(context, SettingActivity.class));
                    return;
                }
                return;
            case 6:
                Context context1 = (SettingActivity) target;
                int defaultFlag = SettingActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(context1, "this$0");
                Intent intent = new Intent(context1, TutorialActivity.class);
                // The tutorial is opened with the VIEW action and the func extra set to 0.
                intent.setAction("android.intent.action.VIEW");
                intent.putExtra("func", 0);
                context1.startActivity(intent);
                return;
            default:
                // Every action value without its own case ends here, so the target must then be a
                // SplashAdapter.
                SplashAdapter adapter = (SplashAdapter) target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.getOnEnd().invoke();
                return;
        }
    }
}

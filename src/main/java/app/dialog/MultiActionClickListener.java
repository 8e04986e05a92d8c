/*
 * Routes one click to one of seven actions, picked by the index given at construction, across a
 * notice dialog, several editing screens, a mode chooser, a task preview, a confirm dialog and a
 * share screen. The longest branch exports a trimmed clip from the crop screen. It checks the
 * controller is ready and the span is short enough, posts the range, caps the output size and
 * frame rate, shows a progress dialog, and then posts encoder setup to the controller's render
 * queue. The size, frame rate and cancel flag are kept in Ref holders that are passed to the
 * cancel and progress listeners, so those listeners see the same values the encoder setup uses.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity;
import com.prilaren.videoretouch.page.choose.ChooseActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.main.PreviewTaskActivity;
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity;
import com.prilaren.videoretouch.page.share.ShareActivity;

import java.util.Objects;

import peltarex.CropResultHandler;
import analytics.AppContext;
import app.data.FilePaths;
import databinding.ActivityCropVideoBinding;
import geometry.PointDistance;
import app.media.ThreadUtil;
import app.media.ViewFades;
import app.media.export.EncoderSetupTask;
import app.media.export.ExportSession;
import app.media.export.PreviewHost;
import app.media.export.SetRangeTask;
import app.album.AlbumMedia;
import app.permission.CacheExportListener;
import app.permission.DismissClickListener;
import app.permission.ExportHelper;
import app.vellerex.ClearEraseStateAction;
import app.vellerex.DismissAction;
import kotlinx.coroutines.flow.MutableStateFlow;
import erase.EraseStore;
import kotlin.jvm.internal.Intrinsics;
import app.videosave.VideoSaveTask;
import decoder.VideoDecoder;
import decoder.VideoPlayer;
import kotlin.jvm.internal.Ref;

/*
 * Click listener shared by several screens; the action is chosen by the index
 * passed to the constructor.
 */
final public class MultiActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch. Values 0 to 5 have their own branches, and any other value opens the
     * main screen from a share screen.
     */
    public final int type;
    /**
     * Cast to the class each branch expects, so a mismatch with type throws on click.
     */
    public final Object target;

    public MultiActionClickListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                final NoticeDialog instance = (NoticeDialog) target;
                Intrinsics.checkNotNullParameter(instance, "this$0");
                instance.dismissSafely();
                break;
            }
            case 1: {
                final PeltaRexActivity instance2 = (PeltaRexActivity) target;
                Intrinsics.checkNotNullParameter(instance2, "this$0");
                instance2.pausePlayback();
                // Pauses before reloading, so the view model gets the erase store's current infos
                // while nothing is playing.
                instance2.getViewModel().loadInfos(EraseStore.INSTANCE.getInfos());
                break;
            }
            case 2: {
                final CropVideoActivity instance4 = (CropVideoActivity) target;
                Intrinsics.checkNotNullParameter(instance4, "this$0");
                final PreviewHost editorController = instance4.editorController;
                // The click is ignored unless the first ready flag is set and no decoding is in
                // progress. In that case the outer break is reached and nothing is logged or
                // exported.
                if (editorController.readyFlags[0] && !editorController.isDecoding()) {
                    // Only cropFunc values 0, 1 and 2 record a tool event. Any other value skips
                    // tracking and carries on.
                    switch (instance4.cropFunc) {
                        case 2: {
                            AppContext.trackTool("快速消除");
                            break;
                        }
                        case 1: {
                            AppContext.trackTool("去背景");
                            break;
                        }
                        case 0: {
                            AppContext.trackTool("AI消除");
                            break;
                        }
                    }
                    AppContext.logEvent("选片段页_继续", "1.0.0");
                    final ActivityCropVideoBinding binding = instance4.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("r");
                        throw null;
                    }
                    final long startTime = binding.cropMantleView.getStartTime();
                    final ActivityCropVideoBinding binding2 = instance4.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("r");
                        throw null;
                    }
                    final long endTime = binding2.cropMantleView.getEndTime();

                    // Compares the selected span with the activity's limit. For example, a span of
                    // 40 against a limit of 30 shows the length toast and returns before any
                    // playback reset or export.
                    if (endTime - startTime > instance4.maxDurationUs) {
                        final ActivityCropVideoBinding binding3 = instance4.binding;
                        if (binding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("r");
                            throw null;
                        }
                        ViewFades.fadeIn(binding3.tvLengthToast);
                        return;
                    }
                    // Playback is reset and the trim range posted before encoding, so the session
                    // renders only the chosen start to end.
                    instance4.resetPlayback();
                    final PreviewHost editorController2 = instance4.editorController;
                    Objects.requireNonNull(editorController2);
                    editorController2.postRender(new SetRangeTask(editorController2, startTime, endTime));
                    // The output goes to a fresh temporary file ending in .mp4, and that path is
                    // also given to the result listener.
                    final String filePathWithExtension = FilePaths.INSTANCE.tempFilePath(".mp4");
                    final PreviewHost sessionController = instance4.editorController;
                    final ExportSession videoPlayer = new ExportSession(sessionController);
                    // The session is stored on the activity as well as captured by the listeners
                    // below.
                    instance4.videoPlayer = videoPlayer;
                    final ExportHelper instance5 = ExportHelper.INSTANCE;
                    final PreviewHost editorController3 = instance4.editorController;
                    // Takes the activity and both times, end before start, to handle the finished
                    // clip.
                    final CropResultHandler cropResultHandler = new CropResultHandler(instance4, endTime, startTime);

                    Intrinsics.checkNotNullParameter(filePathWithExtension, "path");
                    Intrinsics.checkNotNullParameter((Object)editorController3, "videoDrawer");
                    final Size frameSize = editorController3.getFrameSize();
                    // Kept in Ref holders so the export listener built below reads the final,
                    // possibly reduced, size.
                    final Ref.IntRef width = new Ref.IntRef();
                    width.element = frameSize.getWidth();
                    final Ref.IntRef height = new Ref.IntRef();
                    height.element = frameSize.getHeight();
                    // Exports are limited to 1920x1920, keeping the aspect ratio
                    if (width.element > 1920 || height.element > 1920) {
                        // For a 3840x2160 frame the ratio passed is about 1.78, and the rect
                        // fitRect returns inside 1920x1920 becomes the new width and height.
                        final Rect fitRect = PointDistance.fitRect(1920, 1920, (float) frameSize.getWidth() * 1.0f / frameSize.getHeight());
                        width.element = fitRect.width();
                        height.element = fitRect.height();
                    }
                    final ProgressDialog progressDialog = new ProgressDialog((Context) instance4);
                    final Ref.BooleanRef flagRef = new Ref.BooleanRef();
                    final Ref.IntRef value = new Ref.IntRef();
                    // Frame rate of the source, at most 30 and 30 when unknown
                    final VideoPlayer player = editorController3.player;
                    VideoDecoder decoder;
                    final int frameRate;
                    // Reads the frame rate through the player and its decoder. If either is null,
                    // -1 marks the rate as unknown.
                    if (player != null && (decoder = player.decoder) != null) {
                        frameRate = decoder.frameRate;
                    }
                    else {
                        frameRate = -1;
                    }
                    value.element = frameRate;
                    if (frameRate <= 0) {
                        value.element = 30;
                    }
                    // For example, 60 becomes 30, 24 stays 24, and -1 or 0 becomes 30.
                    value.element = Math.min(value.element, 30);
                    // Cancel gets the shared flag and the session, so a cancel can be seen by the
                    // progress listener that holds the same flag.
                    progressDialog.getBinding().cancel.setOnClickListener(new DismissClickListener(flagRef, videoPlayer));
                    progressDialog.setProgress(0);
                    progressDialog.setCancelText(R.string.dialog_importing_progress);
                    // Shown at zero before encoding is posted, so progress updates always land on
                    // a visible dialog.
                    progressDialog.show();
                    // The listener is attached before the setup task is posted, so the session has
                    // it from the first encoder event onward.
                    videoPlayer.listener = new CacheExportListener(flagRef, videoPlayer, value, progressDialog, cropResultHandler, filePathWithExtension, width, height);

                    final int exportWidth = width.element;
                    final int exportHeight = height.element;
                    final int exportFrameRate = value.element;
                    // Posted to the controller's render queue with the values the listener also
                    // holds.
                    sessionController.postRender(new EncoderSetupTask(videoPlayer, filePathWithExtension, exportWidth, exportHeight, exportFrameRate));
                    break;
                }
                break;
            }
            case 3: {
                final ChooseActivity instance6 = (ChooseActivity) target;
                Intrinsics.checkNotNullParameter(instance6, "this$0");
                AppContext.logEvent("模式选择页_快速消除_点击", "1.0.0");
                final MutableStateFlow selectedMode = instance6.getViewModel().selectedMode;
                while (true) {
                    final Object value2 = selectedMode.getValue();
                    ((Number) value2).intValue();

                    // Sets the shared selectedMode to 0 with a retry loop, which tries again if
                    // another writer changes it between the read and the swap.
                    if (selectedMode.compareAndSet(value2, 0)) {
                        break;
                    }
                }
                break;
            }
            case 4: {
                final PreviewTaskActivity instance7 = (PreviewTaskActivity) target;
                Intrinsics.checkNotNullParameter(instance7, "this$0");
                AppContext.logEvent("历史任务页_处理成功_预览页导出", "1.0.0");
                final RetouchProject project = instance7.getTaskViewModel().getProject();
                final String resultVideoPath = project.getTask().getResultVideoPath();

                // The result video keeps the project's duration and size; id and type 0 (video).
                final AlbumMedia mediaItem = new AlbumMedia(resultVideoPath, project.getDuration(), project.getWidth(), project.getHeight(), 0, 0);
                final LoadingDialog loadingDialog = new LoadingDialog((Context) instance7);
                // Shown before the save starts in the background and handed to the save task along
                // with the activity.
                loadingDialog.show();
                ThreadUtil.runInBackground(new VideoSaveTask(instance7, mediaItem, loadingDialog));
                break;
            }
            case 5: {
                final VelleRexActivity instance8 = (VelleRexActivity) target;
                Intrinsics.checkNotNullParameter(instance8, "this$0");
                final AppConfirmDialog appConfirmDialog = new AppConfirmDialog((Context) instance8);
                // Confirm runs ClearEraseStateAction with the activity and the dialog, while
                // cancel only runs DismissAction on the dialog.
                appConfirmDialog.setConfirm(R.string.confirm, new ClearEraseStateAction(instance8, appConfirmDialog));
                appConfirmDialog.setCancel(R.string.cancel, new DismissAction(appConfirmDialog));
                appConfirmDialog.setMessage(R.string.dialog_clear_mask_confirm);
                appConfirmDialog.show();
                break;
            }
            default: {
                final ShareActivity instance9 = (ShareActivity) target;
                Intrinsics.checkNotNullParameter(instance9, "this$0");
                final Intent intent = new Intent((Context) instance9, MainActivity.class);
                // Passes tab 0 in the intent so the main screen can choose which tab to open.
                intent.putExtra("tab", 0);
                instance9.startActivity(intent);
                break;
            }
        }
    }
}

/*
 * Runnable that performs one of seven actions on target, chosen by kind. target must be the type
 * that kind casts to, or run throws ClassCastException. Kinds 0 to 5, in order, pass true to a
 * loading callback, size a preview TextureView, place a mask over shared media, resume a retouch
 * task, drive a MultiVideoPlayer's playback loop, and update a crop view's right mark. Any other
 * kind runs one OkHttp connection-pool cleanup pass. The layout kinds read view sizes, which are 0
 * before layout.
 */
package app.data;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.prilaren.videoretouch.bean.task.RetouchTask;
import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;
import com.prilaren.videoretouch.page.share.ShareActivity;
import com.prilaren.videoretouch.view.mantle.CropMantleView;


import okhttp3.internal.connection.RealConnectionPool;

import app.notice.RetouchManager;

import geometry.PointDistance;

import ui.ViewUtil;

import decoder.VideoDecoder;
import decoder.MultiVideoPlayer;
import decoder.Playback;

import app.album.AlbumMedia;

import databinding.ActivityShareBinding;
import databinding.ActivityPreviewTaskBinding;

public final class UiTask implements Runnable {
    private final int kind;
    private final Object target;

    public UiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                kotlin.jvm.functions.Function1 loadingCallback = (kotlin.jvm.functions.Function1) target;
                Intrinsics.checkNotNullParameter(loadingCallback, "$loadingCallback");
                loadingCallback.invoke(true);
                break;
            case 1:
                ActivityPreviewTaskBinding r;
                PreviewTaskDebugActivity previewActivity = (PreviewTaskDebugActivity) target;
                int optionFlag = PreviewTaskDebugActivity.NO_OPTION_FLAG;
                // Every read of binding checks for null and throws
                // UninitializedPropertyAccessException if it is missing. The TextureView takes the
                // size of the rect that fitRect derives from the container's width and height and
                // the fixed ratio 0.56666666.
                Intrinsics.checkNotNullParameter(previewActivity, "this$0");
                r = previewActivity.binding;
                if (r != null) {
                    int containerWidth = r.previewContainer.getWidth();
                    r = previewActivity.binding;
                    if (r != null) {
                        Rect rect = PointDistance.fitRect(containerWidth, r.previewContainer.getHeight(), 0.56666666F);
                        r = previewActivity.binding;
                        if (r != null) {
                            TextureView svVideo = r.textureView;
                            Intrinsics.checkNotNullExpressionValue(svVideo, "svVideo");
                            ViewUtil.setSize(svVideo, rect.width(), rect.height());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("r");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("r");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("r");
                    throw null;
                }
                break;
            case 2:
                ShareActivity shareActivity = (ShareActivity) target;
                ShareActivity.ShareLauncher launcher = ShareActivity.LAUNCHER;
                Intrinsics.checkNotNullParameter(shareActivity, "this$0");
                Rect bounds = new Rect();
                ActivityShareBinding binding = shareActivity.r;
                if (binding != null) {
                    int width = binding.flContainer.getWidth();
                    binding = shareActivity.r;
                    if (binding != null) {
                        int height = binding.flContainer.getHeight();
                        AlbumMedia media = shareActivity.media;
                        if (media != null) {
                            // The division is done in doubles, so 1920x1080 media gives 1.777… and
                            // not the integer 1. bounds then supplies the mask's size and its left
                            // and top margins, and the mask becomes visible only after the params
                            // are set.
                            PointDistance.fit(bounds, width, height, (double) media.width / (double) media.height);
                            binding = shareActivity.r;
                            if (binding != null) {
                                View maskView = binding.maskView;
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
                                params.leftMargin = bounds.left;
                                params.topMargin = bounds.top;
                                maskView.setLayoutParams(params);
                                binding = shareActivity.r;
                                if (binding != null) {
                                    binding.maskView.setVisibility(View.VISIBLE);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("r");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("r");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("media");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("r");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("r");
                    throw null;
                }
                break;
            case 3:
                RetouchTask task = (RetouchTask) target;
                RetouchManager retouchManager = RetouchManager.INSTANCE;
                Intrinsics.checkNotNullParameter(task, "$task");
                RetouchManager.INSTANCE.resumeTask(task);
                break;
            case 4:
                MultiVideoPlayer player = (MultiVideoPlayer) target;
                // The looping flag makes a second run return at once while a loop is already
                // active.
                if (player.looping)
                    break;

                player.looping = true;
                // Each outer pass holds mainLock, sets status 2, starts the countdown and waits
                // until notified. looping is checked again after waking, because the wake may be a
                // stop. A wake while not decoding goes back to waiting.
                while (player.looping) {
                    synchronized (player.mainLock) {
                        try {
                            if (player.looping) {
                                player.setStatus(2);
                                player.countDownStart();
                                player.mainLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!player.looping)
                        break;

                    if (!player.decoding) {
                        continue;
                    }

                    player.setStatus(3);

                    Playback.PlaybackListener listener = player.listener;
                    if (listener != null) {
                        listener.onResume();
                    }

                    // A playTime outside [startTime, endTime) is reset to startTime; with range
                    // 1000 to 5000, a playTime of 5000 restarts at 1000. If playLoop throws, each
                    // decoder is logged and the inner loop ends.
                    do {
                        long currentTime = player.playTime;
                        Playback.TimeRange timeline = player.timeRange;
                        long startTime = timeline.startTime;
                        if (currentTime < startTime || currentTime >= timeline.endTime) {
                            player.playTime = startTime;
                        }

                        try {
                            player.playLoop();
                        } catch (Exception e) {
                            e.printStackTrace();
                            for (VideoDecoder decoder : player.decoders.values()) {
                                android.util.Log.e("UiTask", "decode failed on track " + decoder);
                            }
                            break;
                        }

                        // While looping is on and decoding continues, this waits up to 40 ms on
                        // seekLock (a notify can cut the wait short), rewinds to startTime and
                        // reports onPause before the next pass.
                        if (player.timeRange.loop && player.decoding) {
                            synchronized (player.seekLock) {
                                try {
                                    player.seekLock.wait(40L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            player.playTime = player.timeRange.startTime;
                            listener = player.listener;
                            if (listener != null) {
                                listener.onPause();
                            }
                        }

                    } while (player.timeRange.loop && player.decoding);

                    // Once looping or decoding stops, status goes back to 2 and the listener gets
                    // onSeek with the final playTime. The outer loop then waits again.
                    player.setStatus(2);
                    listener = player.listener;
                    if (listener != null) {
                        listener.onSeek(player.playTime);
                    }
                }
                break;
            case 5:
                CropMantleView.updateRightMark((CropMantleView) target);
                break;
            // Runs one cleanup pass of OkHttp's RealConnectionPool, using the current
            // System.nanoTime as the time.
            default:
                ((RealConnectionPool) target).cleanup(System.nanoTime());
        }
    }
}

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

import java.util.Collection;

import okhttp3.internal.connection.RealConnectionPool;

import app.notice.RetouchManager;

import app.geometry.PointDistance;

import app.ui.ViewSizer;

import decoder.VideoDecoder;
import decoder.VideoPlayer2;

import app.album.AlbumMedia;

import app.binding.ActivityShareBinding;
import app.binding.PreviewTaskDebugBinding;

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
                PreviewTaskDebugBinding r;
                PreviewTaskDebugActivity previewActivity = (PreviewTaskDebugActivity) target;
                int optionFlag = PreviewTaskDebugActivity.NO_OPTION_FLAG;
                Intrinsics.checkNotNullParameter(previewActivity, "this$0");
                r = previewActivity.binding;
                if (r != null) {
                    int containerWidth = r.container.getWidth();
                    r = previewActivity.binding;
                    if (r != null) {
                        Rect rect = PointDistance.fitRatio(containerWidth, r.container.getHeight(), 0.56666666F);
                        r = previewActivity.binding;
                        if (r != null) {
                            TextureView svVideo = r.svVideo;
                            Intrinsics.checkNotNullExpressionValue(svVideo, "svVideo");
                            ViewSizer.setSize(svVideo, rect.width(), rect.height());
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
                ActivityShareBinding binding = shareActivity.binding;
                if (binding != null) {
                    int width = binding.shareContainer.getWidth();
                    binding = shareActivity.binding;
                    if (binding != null) {
                        int height = binding.shareContainer.getHeight();
                        AlbumMedia media = shareActivity.media;
                        if (media != null) {
                            androidx.activity.y_2.c(bounds, width, height, (double) media.getWidth() / (double) media.getHeight());
                            binding = shareActivity.binding;
                            if (binding != null) {
                                View maskView = binding.maskView;
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
                                params.leftMargin = bounds.left;
                                params.topMargin = bounds.top;
                                maskView.setLayoutParams(params);
                                binding = shareActivity.binding;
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
                VideoPlayer2 player = (VideoPlayer2) target;
                if (player.paused)
                    break;

                player.paused = true;
                while (player.paused) {
                    synchronized (player.syncLock) {
                        try {
                            if (player.paused) {
                                player.setStatus(2);
                                player.releaseStartLatch();
                                player.syncLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!player.paused)
                        break;

                    if (!player.playing) {
                        continue;
                    }

                    player.setStatus(3);

                    VideoPlayer2.PlayerListener listener = player.listener;
                    if (listener != null) {
                        listener.onResume();
                    }

                    do {
                        long currentTime = player.currentTime;
                        VideoPlayer2.Timeline timeline = player.timeline;
                        long startTime = timeline.startTime;
                        if (currentTime < startTime || currentTime >= timeline.endTime) {
                            player.currentTime = startTime;
                        }

                        try {
                            player.playLoop();
                        } catch (Exception e) {
                            e.printStackTrace();
                            for (VideoDecoder decoder : (Collection<VideoDecoder>) player.tracks.values()) {
                                player.onTrackError(decoder);
                            }
                            break;
                        }

                        if (player.timeline.loop && player.playing) {
                            synchronized (player.decodeLock) {
                                try {
                                    player.decodeLock.wait(40L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            player.currentTime = player.timeline.startTime;
                            listener = player.listener;
                            if (listener != null) {
                                listener.onPause();
                            }
                        }

                    } while (player.timeline.loop && player.playing);

                    player.setStatus(2);
                    listener = player.listener;
                    if (listener != null) {
                        listener.onSeek(player.currentTime);
                    }
                }
                break;
            case 5:
                CropMantleView.updateRightMark((CropMantleView) target);
                break;
            default:
                ((RealConnectionPool) target).cleanup(System.nanoTime());
        }
    }
}

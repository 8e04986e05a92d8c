/*
 * Maps horizontal drags on the preview seek track to playback positions. Here playbackRate is the
 * track length in pixels, and the track is centered in the touched view. The activity's
 * touchStartX, touchStartY and isPlaying fields hold the drag from DOWN through MOVE to UP. A DOWN
 * near the thumb starts the drag and pauses playback. Each MOVE turns the finger offset into a
 * clamped 0–1 progress, stores it in the view model and passes it to the player as a time; UP or
 * CANCEL ends the drag.
 */
package app.history;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.page.main.PreviewTaskActivity;

import kotlin.jvm.internal.Intrinsics;
import databinding.ActivityPreviewTaskBinding;
import app.media.export.CompareVideoDrawer;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class PreviewSeekTouchListener implements View.OnTouchListener {
    public final com.prilaren.videoretouch.page.main.PreviewTaskActivity activity;
    public PreviewSeekTouchListener(com.prilaren.videoretouch.page.main.PreviewTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final PreviewTaskActivity self = activity;
        PreviewTaskActivity.Companion companion = PreviewTaskActivity.Companion;
        Intrinsics.checkNotNullParameter(self, "this$0");
        // touch position relative to the start of the centered seek track
        final float x = event.getX() - (v.getWidth() - self.playbackRate) / 2;

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                self.touchStartX = x;
                float startProgress = ((Number) self.getTaskViewModel().progress.getValue()).floatValue();
                // touchStartY stores the progress at drag start, which MOVE offsets; it is not a y
                // position.
                self.touchStartY = startProgress;
                // The thumb position is progress times track length; progress 0.25 on an 800-pixel
                // track puts it at 200.
                float distance = Math.abs(x - startProgress * self.playbackRate);
                ActivityPreviewTaskBinding binding = self.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("r");
                    throw null;
                }

                // dragging only starts when the touch is close to the thumb
                if (distance < binding.seekThumb.getWidth() * 2) {
                    // isPlaying marks an active drag; a DOWN elsewhere on the track leaves it
                    // unchanged.
                    self.isPlaying = true;
                    self.pausePlayback();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (self.isPlaying) {
                    self.isPlaying = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (self.isPlaying) {
                    // Example: start progress 0.25, start x 200, current x 600 and track 800 give
                    // 0.25 + 400/800 = 0.75. Dragging past either end clamps to 0 or 1.
                    float rawProgress = self.touchStartY + (x - self.touchStartX) / self.playbackRate;
                    final float newProgress = Math.max(0.0F, Math.min(1.0F, rawProgress));
                    final float currentProgress = ((Number) self.getTaskViewModel().progress.getValue()).floatValue();
                    if (currentProgress != newProgress) {
                        MutableStateFlow seekProgress = self.getTaskViewModel().progress;
                        while (true) {
                            Object it = seekProgress.getValue();
                            ((Number) it).floatValue();
                            if (seekProgress.compareAndSet(it, newProgress)) {
                                CompareVideoDrawer player = self.videoPlayer;
                                // The seek time is progress times duration, truncated to long:
                                // 0.75 of 8000 gives 6000.
                                player.seekTo((long) (newProgress * player.getDuration()));
                                break;
                            }
                        }
                    }
                }
                break;
            default:

        }
        // Returning true keeps the MOVE and UP events coming after DOWN.
        return true;
    }
}

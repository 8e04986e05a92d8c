/*
 * Turns horizontal drags on the debug seek track into playback positions. maskPlayerId serves as
 * the track length in pixels, and the track is centered in the touched view. The activity's
 * touchStartX, touchStartY and isPlaying fields carry the drag from DOWN through MOVE to UP. DOWN
 * starts a drag and pauses playback only when the touch lands near the thumb. MOVE maps the finger
 * offset to a clamped 0–1 progress, writes it to the view model and sends it to the player as a
 * time; UP or CANCEL ends the drag.
 */
package app.history;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;

import kotlin.jvm.internal.Intrinsics;
import databinding.ActivityPreviewTaskBinding;
import app.media.export.CompareVideoDrawer;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class DebugSeekTouchListener implements View.OnTouchListener {
    public final PreviewTaskDebugActivity activity;
    public DebugSeekTouchListener(PreviewTaskDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final PreviewTaskDebugActivity self = activity;
        int NO_OPTION_FLAG = PreviewTaskDebugActivity.NO_OPTION_FLAG;
        Intrinsics.checkNotNullParameter(self, "this$0");
        // touch position relative to the start of the centered seek track
        final float x = event.getX() - (v.getWidth() - self.maskPlayerId) / 2;

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                self.touchStartX = x;
                float startProgress = ((Number) self.getTaskViewModel().progress.getValue()).floatValue();
                // touchStartY holds the progress at drag start, not a y coordinate; MOVE adds the
                // finger offset to it.
                self.touchStartY = startProgress;
                // The thumb sits at progress times track length; for example, a track of 1000 at
                // progress 0.5 puts it at 500.
                float distance = Math.abs(x - startProgress * self.maskPlayerId);
                ActivityPreviewTaskBinding binding = self.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("r");
                    throw null;
                }

                // dragging only starts when the touch is close to the thumb
                if (distance < binding.seekThumb.getWidth() * 2) {
                    // isPlaying marks an active drag; a DOWN far from the thumb leaves it
                    // unchanged, so MOVE only acts if a drag is already marked.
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
                    // Example: start progress 0.5, start x 500, current x 750 and track 1000 give
                    // 0.5 + 250/1000 = 0.75. The clamp pins drags past either end at 0 or 1.
                    float rawProgress = self.touchStartY + (x - self.touchStartX) / self.maskPlayerId;
                    final float newProgress = Math.max(0.0F, Math.min(1.0F, rawProgress));
                    final float currentProgress = ((Number) self.getTaskViewModel().progress.getValue()).floatValue();
                    if (currentProgress != newProgress) {
                        MutableStateFlow seekProgress = self.getTaskViewModel().progress;
                        while (true) {
                            Object it = seekProgress.getValue();
                            ((Number) it).floatValue();
                            if (seekProgress.compareAndSet(it, newProgress)) {
                                CompareVideoDrawer player = self.videoPlayer;
                                // The seek happens only after the flow accepted the new value, so
                                // the player and the view model agree. For example, 0.75 of a
                                // duration of 20000 seeks to 15000.
                                player.seekTo((long) (newProgress * player.getDuration()));
                                break;
                            }
                        }
                    }
                }
                break;
            default:

        }
        return true;
    }
}

package seekbar;

import com.prilaren.videoretouch.view.MantleView;
import com.prilaren.videoretouch.view.VideoSeekBar;

/**
 * The listener a mantle gets when its seek bar has a callback; it carries the owning seek bar, whose
 * marks the mantle redraws while dragged.
 */
public final class SeekBarHolder implements MantleView.MantleListener {
    /**
     * This is set once, and the mantle keeps the seek bar reachable for as long as it holds this
     * listener.
     */
    public final VideoSeekBar owner;

    public SeekBarHolder(VideoSeekBar owner) {
        this.owner = owner;
    }
}

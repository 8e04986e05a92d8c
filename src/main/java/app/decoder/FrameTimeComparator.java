/*
 * Orders VideoRenderer.VFrame objects by ascending srcTimeUs; it keeps no state, so one shared
 * instance serves every caller.
 */
package app.decoder;

import java.util.Comparator;

public final class FrameTimeComparator implements Comparator {
    public static final FrameTimeComparator INSTANCE = new FrameTimeComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        return Long.compare(((VideoRenderer.VFrame) obj).srcTimeUs, ((VideoRenderer.VFrame) obj2).srcTimeUs);
    }
}

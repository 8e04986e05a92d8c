package androidx.fragment.app;

import app.media.export.PreviewHost;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target. Both kinds run on the preview host's GL thread around an in-place export.
 */
public final class d_2 implements Runnable {
   public final int kind;
   public final Object target;

   public d_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 3: {
            // Before export: frames still queued from the stopped playback are dropped, so the
            // export starts from the current position with an empty queue.
            PreviewHost host = (PreviewHost) this.target;
            // No player yet means no queued frames to drop.
            if (host.player != null) {
               host.player.clearPendingFrames();
            }
            return;
         }
         // Kind 4 and any other kind restore the preview; only kind 3 clears frames.
         case 4:
         default: {
            // After export: the player's texture is bound to the preview renderer again and the
            // preview viewport restored, so the preview shows the frame it was left on.
            PreviewHost host = (PreviewHost) this.target;
            host.updateTexture(true);
            host.refreshTransform();
            return;
         }
      }
   }
}

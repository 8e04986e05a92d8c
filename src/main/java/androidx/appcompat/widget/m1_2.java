package androidx.appcompat.widget;

import app.media.export.MergeVideoDrawer;
import decoder.MultiVideoPlayer;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class m1_2 implements Runnable {
   public final int kind;
   public final Object target;

   public m1_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.kind) {
         case 2:
            // Runs on the GL thread after a surface size change: the viewport follows the new size.
            ((MergeVideoDrawer) this.target).refreshSizes();
            break;
         case 4: {
            // The decode thread: idles in status 2 until a start sets decoding and wakes mainLock,
            // then plays the range (again from its start while looping) in status 3, reporting
            // onResume as a pass starts and onPause once it has ended or been stopped.
            MultiVideoPlayer player = (MultiVideoPlayer) this.target;
            player.setStatus(2);
            player.countDownStart();
            while (player.getStatus() != 0) {
               synchronized (player.mainLock) {
                  // Re-checked under mainLock, so a start that set decoding before this point is
                  // not waited through.
                  if (player.getStatus() != 0 && !player.decoding) {
                     try {
                        player.mainLock.wait();
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                     }
                  }
               }
               if (player.getStatus() == 0) {
                  break;
               }
               if (!player.decoding) {
                  continue;
               }
               player.setStatus(3);
               if (player.listener != null) {
                  player.listener.onResume();
               }
               try {
                  player.playLoop();
                  // Each repeat begins at the range start; a stop clearing decoding ends looping
                  // after the current pass.
                  while (player.timeRange.loop && player.decoding) {
                     player.playTime = player.timeRange.startTime;
                     player.playLoop();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
               // Cleared even after an exception, so the next start has to set it again.
               player.decoding = false;
               // Status 0 from a stop is kept; otherwise back to idle status 2.
               if (player.getStatus() != 0) {
                  player.setStatus(2);
               }
               if (player.listener != null) {
                  player.listener.onPause();
               }
            }
            break;
         }
         default:
            break;
      }
   }
}

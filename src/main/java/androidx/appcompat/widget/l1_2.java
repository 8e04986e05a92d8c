package androidx.appcompat.widget;

import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.videoretouch.bean.task.RetouchTask;
import com.prilaren.videoretouch.page.splash.SplashActivity;

import app.media.export.GlExportEngine;
import app.notice.RetouchManager;
import decoder.MultiVideoPlayer;
import decoder.Playback;
import decoder.VideoPlayer;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class l1_2 implements Runnable {
   public final int kind;
   public final Object target;

   public l1_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.kind) {
         case 2:
            // Retries opening the main page until the app has finished initializing.
            ((SplashActivity) this.target).navigateToMain();
            break;
         case 3:
            // Tells the task's listener about its new process state.
            RetouchManager.INSTANCE.notifyTaskUpdate((RetouchTask) this.target);
            break;
         case 4: {
            // Runs on the export GL thread after the tasks queued before it: wakes whoever waits
            // for a frame to be taken, the decoder included.
            GlExportEngine engine = (GlExportEngine) this.target;
            VideoPlayer player = engine.decoder;
            if (player != null) {
               // Each monitor is held for its notifyAll, as Java requires; the decoder is woken
               // first.
               synchronized (player.seekLock) {
                  player.seekLock.notifyAll();
               }
            }
            synchronized (engine.lock) {
               engine.lock.notifyAll();
            }
            break;
         }
         case 6:
            runAudioLoop((MultiVideoPlayer) this.target);
            break;
         default:
            break;
      }
   }

   /**
    * The audio thread of a MultiVideoPlayer: each play pass starts when the decode loop starts its
    * timer (seekLock), then mixed audio from the pass's start time to the range end is offered to
    * the listener; the decode loop waits at its end (waitingForResume) until this pass is done.
    */
   private static void runAudioLoop(MultiVideoPlayer player) {
      player.countDownStart();
      while (player.getStatus() != 0) {
         synchronized (player.seekLock) {
            try {
               player.seekLock.wait();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
         // Checked again after the wake, since a stop also ends the wait and must not start a
         // pass.
         if (player.getStatus() == 0) {
            break;
         }
         AudioMixer mixer = player.audioMixer;
         // A wake without decoding, a mixer or audio skips the pass and leaves waitingForResume
         // alone, so the decode loop is not held.
         if (!player.decoding || mixer == null || !player.hasAudio()) {
            continue;
         }
         synchronized (player.pauseLock) {
            // Set under pauseLock before any audio goes out, so the decode loop waits at its end
            // for this pass.
            player.waitingForResume = true;
         }
         try {
            long startTime = player.playTime;
            long samples = 0L;
            mixer.prepare(startTime);
            while (player.decoding && player.audioMixer != null) {
               // Time of the next frame in microseconds at 44.1 kHz.
               long frameTime = 1000000L * samples / 44100L + startTime;
               if (frameTime >= player.timeRange.endTime) {
                  break;
               }
               byte[] data = mixer.readNextFrame(frameTime);
               if (data == null || data.length == 0) {
                  break;
               }
               // Offers the frame up to 50 times while the listener refuses it.
               int retries = 50;
               do {
                  Playback.PlaybackListener listener = player.listener;
                  // A null listener counts as accepted; after 50 refusals the frame is dropped and
                  // counting goes on.
                  if (listener == null || listener.onAudioData(data, frameTime)) {
                     break;
                  }
               } while (--retries > 0 && player.decoding);
               // Each sample frame is 4 bytes.
               samples += data.length / 4;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         // Also reached after a caught exception, so the decode loop is never left waiting.
         player.resume();
      }
   }
}

package androidx.appcompat.widget;

import com.prilaren.videoretouch.bean.task.RetouchTask;

import app.media.export.RecordSession;
import app.notice.RetouchManager;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class f1_2 implements Runnable {
   public final int kind;
   public final Object target;

   public f1_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.kind) {
         case 2: {
            // The task's video, frame and mask are ready: it moves on to the upload.
            RetouchTask task = (RetouchTask) this.target;
            // The state change comes before zipAndUpload, so the task is marked before its upload
            // starts.
            RetouchManager.INSTANCE.updateProcessState(task, 2, true);
            RetouchManager.INSTANCE.zipAndUpload(task);
            break;
         }
         case 3: {
            // Runs on the drawer thread once encoding has stopped: the encoder surface and the
            // encoder are let go.
            RecordSession session = (RecordSession) this.target;
            // Each part is checked and nulled, so a second run releases nothing twice.
            if (session.encodeSurface != null) {
               session.encodeSurface.release();
               session.encodeSurface = null;
            }
            if (session.encoder != null) {
               // The encoder is reset, not released, then dropped.
               session.encoder.reset();
               session.encoder = null;
            }
            break;
         }
         default:
            break;
      }
   }
}

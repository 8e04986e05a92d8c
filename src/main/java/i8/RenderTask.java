package i8;

import java.util.List;

import app.data.FilePaths;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class RenderTask implements Runnable {
   public final Object t;
   public final int s;

   public RenderTask(Object target, int kind) {
      this.t = target;
      this.s = kind;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.s) {
         case 2: {
            // Deletes the files of every deleted project; runs off the main thread.
            for (Object id : (List<?>) this.t) {
               FilePaths.INSTANCE.deleteProjectFiles((Long) id);
            }
            break;
         }
         default:
            break;
      }
   }
}

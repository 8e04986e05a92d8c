package i8;

import java.util.List;

import app.data.FilePaths;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class RenderTask implements Runnable {
   public final Object target;
   public final int kind;

   public RenderTask(Object target, int kind) {
      this.target = target;
      this.kind = kind;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.kind) {
         case 2: {
            // Deletes the files of every deleted project; runs off the main thread.
            for (Object id : (List<?>) this.target) {
               FilePaths.INSTANCE.deleteProjectFiles((Long) id);
            }
            break;
         }
         default:
            break;
      }
   }
}

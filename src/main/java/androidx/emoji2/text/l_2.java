package androidx.emoji2.text;

import com.prilaren.videoretouch.bean.project.RetouchProject;

import java.io.IOException;
import java.util.ArrayList;

import app.media.FileUtil;
import app.notice.ProjectListToken;
import app.notice.RetouchProjectManager;
import json.FileReader;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class l_2 implements Runnable {
   public final int kind;
   public final Object target;

   public l_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.kind) {
         case 1:
            // Runs the no-argument callback (ImageInfoLoadTask posts it once the new infos are in place).
            ((kotlin.jvm.functions.Function0) this.target).invoke();
            break;
         case 2: {
            // Loads the saved project list, then hands it to Main (ProjectListCallback resumes its unfinished
            // tasks); a missing or unreadable file leaves the lists empty.
            RetouchProjectManager manager = RetouchProjectManager.INSTANCE;
            String content = FileUtil.readFileText(manager.getCacheDir());
            // Missing or empty content returns before loaded is set, so its observers get no
            // value.
            if (content == null || content.isEmpty()) {
               break;
            }
            ArrayList<RetouchProject> projects;
            try {
               projects = FileReader.fromJsonWithType(content, new ProjectListToken());
            } catch (IOException e) {
               e.printStackTrace();
               break;
            }
            if (projects == null) {
               break;
            }
            // Both lists are rebuilt under the manager's lock, so a reader synchronized on it sees
            // them in step, index for index.
            synchronized (manager) {
               manager.getProjects().clear();
               manager.getTasks().clear();
               for (RetouchProject project : projects) {
                  manager.getProjects().add(project);
                  manager.getTasks().add(project.getTask());
               }
            }
            manager.getLoaded().setValue(projects);
            break;
         }
         default:
            break;
      }
   }
}

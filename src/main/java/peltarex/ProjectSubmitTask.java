/*
 * Prepares a retouch project for processing and starts it. It stores the source video, frame and
 * mask in the project's directory, fills in the project and its task from the view model's media,
 * registers the project and a progress listener, then resumes the task. The frame and mask bitmaps
 * are saved and then recycled here, so they belong to this task once it is created.
 */
package peltarex;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import com.prilaren.videoretouch.bean.project.RetouchProject;

import app.data.FilePaths;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.prilaren.videoretouch.bean.task.RetouchTask;

import app.media.BitmapDecoder;
import app.media.FileUtil;

import app.notice.RetouchManager;
import app.notice.RetouchProjectManager;

public final class ProjectSubmitTask implements Runnable {
    public final RetouchProject project;
    public final PeltaRexViewModel processor;
    public final Bitmap frame;
    public final Bitmap mask;
    public final int frameIndex;
    public final Function1<RetouchTask, Unit> updateListener;

    public ProjectSubmitTask(RetouchProject project, PeltaRexViewModel processor,
                             Bitmap frame, Bitmap mask, int frameIndex,
                             Function1<RetouchTask, Unit> updateListener) {
        this.project = project;
        this.processor = processor;
        this.frame = frame;
        this.mask = mask;
        this.frameIndex = frameIndex;
        this.updateListener = updateListener;
    }

    @Override
    public void run() {
        String srcPath = FilePaths.INSTANCE.projectFilePath(project.getId(), "video.mp4");
        String framePath = FilePaths.INSTANCE.projectFilePath(project.getId(), "frame.jpg");
        String maskPath = FilePaths.INSTANCE.projectFilePath(project.getId(), "mask.jpg");

        // The copy is skipped when the media already sits at the project path, which avoids
        // copying a file onto itself.
        if (!Intrinsics.areEqual(processor.getMedia().path, srcPath)) {
            FileUtil.copyFile(processor.getMedia().path, srcPath);
        }
        BitmapDecoder.saveBitmap(frame, framePath);
        BitmapDecoder.saveBitmap(mask, maskPath);
        BitmapDecoder.recycleBitmap(frame);
        BitmapDecoder.recycleBitmap(mask);

        project.getTask().setVideoPath(srcPath);
        project.getTask().setFramePath(framePath);
        project.getTask().setMaskPath(maskPath);
        project.getTask().setFrameIndex(frameIndex);
        project.getTask().setVideoDuration(processor.getPageCount());
        project.setWidth(processor.getMedia().width);
        project.setHeight(processor.getMedia().height);
        project.setDuration(processor.getTotalScale());
        project.setSubmitTime(System.currentTimeMillis());

        // All task and project fields are set before addProject, so the stored project is
        // complete.
        processor.setLastDetectId(project.getId());
        RetouchProjectManager.INSTANCE.addProject(project);

        // The listener is registered before resumeTask, so updates from the resumed task can reach
        // TaskUpdateCallback and updateListener.
        RetouchManager.listeners.put(project.getTask(), new TaskUpdateCallback(processor, updateListener));
        RetouchManager.INSTANCE.resumeTask(project.getTask());
    }
}

/*
 * Runnable that captures a project id and, when run, has FilePaths delete that project's files.
 */
package app.notice;

import app.data.FilePaths;

public final class CacheCleaner implements Runnable {
    public final long projectId;

    public CacheCleaner(long projectId) {
        this.projectId = projectId;
    }

    @Override
    public final void run() {
        long id = this.projectId;
        FilePaths.INSTANCE.deleteProjectFiles(id);
    }
}

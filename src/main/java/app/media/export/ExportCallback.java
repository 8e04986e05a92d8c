/*
 * Export events that GlExportEngine and ExportStartTask report to their listener.
 */
package app.media.export;

public interface ExportCallback {
    void onReady();
    void onProgress();
    void onPaused();
    void onFinished();
    void onEnd();
}

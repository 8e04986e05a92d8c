/*
 * Download states stored per path; the callbacks set only SUCCESS and FAIL.
 */
package download;

public enum DownloadStatus {
    SUCCESS,
    FAIL,
    ING
}

/*
 * Status values that DownloadHelper stores per file and passes to listeners; download() itself
 * sets only ING, FAIL and SUCCESS.
 */
package com.prilaren.videoretouch.util.download;

public enum DownloadState {
    UNKNOWN, SUCCESS, FAIL, ING
}

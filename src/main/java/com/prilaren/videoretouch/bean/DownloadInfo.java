/*
 * Pairs a url string with a path string for one download.
 */
package com.prilaren.videoretouch.bean;

public class DownloadInfo {
    public String url;
    public String path;

    public DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }
}

/*
 * Groups one ApiContentItem per language in public fields named by locale tag; any language with
 * no entry stays null.
 */
package com.prilaren.videoretouch.server.bean.notice;

public class ApiContentConfig {
    public ApiContentItem en;
    public ApiContentItem zh_CN;
    public ApiContentItem zh_TW;
    public ApiContentItem it;
    public ApiContentItem ru;
    public ApiContentItem ko;
    public ApiContentItem ja;
    public ApiContentItem de;
    public ApiContentItem es;
    public ApiContentItem fr;
    public ApiContentItem pt;
    public ApiContentItem th;
}

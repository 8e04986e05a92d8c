/*
 * One language's title, body lines and button text, held as public fields.
 */
package com.prilaren.videoretouch.server.bean.notice;

import java.util.List;

public class ApiContentItem {
    public List<String> content;
    public String btnText;
    public String title;
}

package com.prilaren.videoretouch.server.bean.notice;

public class NoticeInfo {

    /**
     * true ->  暂停服务
     * false -> 可以服务
     */
    public boolean vipChannelDisabled;
    /**
     * Holds the same true/false meaning as vipChannelDisabled, but for the free channel.
     */
    public boolean freeChannelDisabled;

}

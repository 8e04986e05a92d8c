/*
 * Two integer switches, left at zero until assigned.
 */
package com.prilaren.videoretouch.server.bean.notice;

public class ApiSwitchConfig {
    public int cnVideoRetouchApi;
    public int videoRetouchApi;
}

/*
 * Remembers the name, slider values and version of the last slider edit for a filter.
 */
package com.prilaren.videoretouch.bean;

public class LastEditBean {
    private String name;//拖动条名称
    private float[] params;//拖动条 数组
    public int version;

    public String getName() {
        return name;
    }

    public float[] getParams() {
        return params;
    }

    public int getVersion() {
        return version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The copy shares the params array with this bean, so changing an element in one shows in the
     * other.
     */
    public LastEditBean instanceCopy() {
        LastEditBean dest = new LastEditBean();
        dest.version = this.version;
        dest.name = this.name;
        dest.params = this.params;
        return dest;
    }
}

/*
 * Holds a result code with a String payload as a plain bean. It has a no-argument constructor and
 * setters, and no equals or hashCode override, so two beans compare by identity.
 */
package com.prilaren.videoretouch.util.http.response;

public class ResponseBean {
    private int resultCode;
    private String data;

    public ResponseBean() {
    }

    @Override
    public String toString() {
        // The data is printed inside single quotes, the same way ResponseBase.toString prints it.
        return "ResponseBean{" +
                "resultCode=" + resultCode +
                ", data='" + data + '\'' +
                '}';
    }

    public ResponseBean(int resultCode, String data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

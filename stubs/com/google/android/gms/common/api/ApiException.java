// Stand-in for Google Play services: the failure of a stand-in sign-in task.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
